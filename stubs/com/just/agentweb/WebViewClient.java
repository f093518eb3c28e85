// Stand-in for AgentWeb (com.just.agentweb): the web view client the app subclasses.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
