package com.welvaren.net;

public class WelvarenApi {
    // Base address of the data-log server; Welvaren's init puts a custom domain in its place
    public static String dataLogUrl = "http://datalog.welvaren.example/";
}
