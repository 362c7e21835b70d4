/*
 * Flink CoProcessFunction base that runs the shared AbstractRichFunctionEx.loadConfig each time
 * its runtime context is set, after the parent stores it.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.PublicEvolving;
import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.streaming.api.functions.co.CoProcessFunction;

@PublicEvolving
public abstract class CoProcessFunctionEx<IN1, IN2, OUT> extends CoProcessFunction<IN1, IN2, OUT> {

    @Override
    public void setRuntimeContext(RuntimeContext context) {
        super.setRuntimeContext(context);
        AbstractRichFunctionEx.loadConfig(context);
    }
}
