/*
 * Flat-map base whose parent AbstractRichFunctionEx loads job configuration when Flink sets the
 * runtime context.
 */
package com.evtevia.ami.common.function;

import org.apache.flink.annotation.Public;
import org.apache.flink.api.common.functions.FlatMapFunction;

@Public
public abstract class RichFlatMapFunctionEx<IN, OUT> extends AbstractRichFunctionEx implements FlatMapFunction<IN, OUT> {
}
