/*
 * Flink KeyedBroadcastProcessFunction base that reruns AbstractRichFunctionEx.loadConfig whenever
 * its runtime context is set, since it cannot also extend AbstractRichFunctionEx.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.PublicEvolving;
import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.streaming.api.functions.co.KeyedBroadcastProcessFunction;

@PublicEvolving
public abstract class KeyedBroadcastProcessFunctionEx<KS, IN1, IN2, OUT> extends KeyedBroadcastProcessFunction<KS, IN1, IN2, OUT> {
    @Override
    public void setRuntimeContext(RuntimeContext context) {
        super.setRuntimeContext(context);
        AbstractRichFunctionEx.loadConfig(context);
    }
}
