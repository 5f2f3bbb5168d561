/*
 * Has no members; the private constructor stops it from being instantiated.
 */
package com.dalsalio.internal.rl.profiling;

// The agent information's name, written from its one caller (AgentInfoCollector, which takes its log tag from it).
public final class AgentInfo {
    private AgentInfo() {}
}
