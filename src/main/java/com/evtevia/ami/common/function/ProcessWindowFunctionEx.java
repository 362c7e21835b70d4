/*
 * Flink ProcessWindowFunction base that, with single inheritance ruling out AbstractRichFunctionEx
 * as a parent, calls its static loadConfig each time a runtime context is set.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.PublicEvolving;
import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.streaming.api.functions.windowing.ProcessWindowFunction;
import org.apache.flink.streaming.api.windowing.windows.Window;

@PublicEvolving
public abstract class ProcessWindowFunctionEx<IN, OUT, KEY, W extends Window> extends ProcessWindowFunction<IN, OUT, KEY, W> {
    @Override
    public void setRuntimeContext(RuntimeContext context) {
        super.setRuntimeContext(context);
        AbstractRichFunctionEx.loadConfig(context);
    }
}
