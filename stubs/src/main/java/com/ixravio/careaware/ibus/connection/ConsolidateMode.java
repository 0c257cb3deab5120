/*
 * Stand-in for the bus client library's ConsolidateMode: whether a subscription manager's handlers
 * are consolidated, and whether one subscription may cover several channels.
 */
package com.ixravio.careaware.ibus.connection;

public final class ConsolidateMode
{
    private final boolean consolidateHandlers;
    private final boolean multiChannel;
    private final String nameHint;

    ConsolidateMode(boolean consolidateHandlers, boolean multiChannel, String nameHint)
    {
        this.consolidateHandlers = consolidateHandlers;
        this.multiChannel = multiChannel;
        this.nameHint = nameHint;
    }

    public boolean isConsolidateHandlers()
    {
        return consolidateHandlers;
    }

    public boolean isMultiChannel()
    {
        return multiChannel;
    }

    @Override
    public String toString()
    {
        return "ConsolidateMode[" + nameHint + ", handlers=" + consolidateHandlers + ", multiChannel=" + multiChannel + "]";
    }

    public static final class Builder
    {
        private final boolean consolidateHandlers;
        private boolean multiChannel;
        private String nameHint;

        public Builder(ConsolidateMode base)
        {
            this.consolidateHandlers = base.consolidateHandlers;
            this.multiChannel = base.multiChannel;
            this.nameHint = base.nameHint;
        }

        public Builder multiChannel(boolean multiChannel)
        {
            this.multiChannel = multiChannel;
            return this;
        }

        public Builder nameHint(String nameHint)
        {
            this.nameHint = nameHint;
            return this;
        }

        public ConsolidateMode build()
        {
            return new ConsolidateMode(consolidateHandlers, multiChannel, nameHint);
        }
    }
}
