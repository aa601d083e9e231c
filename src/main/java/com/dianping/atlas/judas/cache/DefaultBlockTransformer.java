/*
 * Converter that returns the cached block unchanged; DataCache uses it when the report service
 * supplies none.
 */
package com.dianping.atlas.judas.cache;

import com.dianping.atlas.judas.api.Converter;

public class DefaultBlockTransformer implements Converter<LxBlock> {
    @Override
    public LxBlock convert(LxBlock block) {
        return passThrough(block);
    }

    public LxBlock passThrough(LxBlock block) {
        return block;
    }

}
