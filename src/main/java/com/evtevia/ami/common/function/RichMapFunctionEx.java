/*
 * Map function base that inherits job configuration loading from AbstractRichFunctionEx.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.Public;
import org.apache.flink.api.common.functions.MapFunction;

@Public
public abstract class RichMapFunctionEx<IN, OUT> extends AbstractRichFunctionEx implements MapFunction<IN, OUT> {
}
