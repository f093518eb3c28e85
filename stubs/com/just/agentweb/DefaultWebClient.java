// Stand-in for AgentWeb (com.just.agentweb): holds the ways to open links to other apps.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
