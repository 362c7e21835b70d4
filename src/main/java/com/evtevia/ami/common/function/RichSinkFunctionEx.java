/*
 * Sink function base that inherits job configuration loading from AbstractRichFunctionEx.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.Public;
import org.apache.flink.streaming.api.functions.sink.SinkFunction;

@Public
public abstract class RichSinkFunctionEx<IN> extends AbstractRichFunctionEx implements SinkFunction<IN> {
}
