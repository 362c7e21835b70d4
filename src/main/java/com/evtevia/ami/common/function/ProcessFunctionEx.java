/*
 * Flink ProcessFunction base that calls the shared AbstractRichFunctionEx.loadConfig after the
 * parent stores each runtime context it receives.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.PublicEvolving;
import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.streaming.api.functions.ProcessFunction;

@PublicEvolving
public abstract class ProcessFunctionEx<I, O> extends ProcessFunction<I, O> {
    @Override
    public void setRuntimeContext(RuntimeContext context) {
        super.setRuntimeContext(context);
        AbstractRichFunctionEx.loadConfig(context);
    }
}
