/* Stand-in (stubs/) for the mail client's batch job scheduler: jobs sharing a rule run one after another. */
package com.ibm.workplace.noteswc.util;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class BatchJobScheduler {
    private final int batchSize;
    private ISchedulingRule rule;
    private int handedOut;

    public BatchJobScheduler(int batchSize) {
        this.batchSize = batchSize;
    }

    /** The same rule for batchSize jobs in turn, then a new one for the next batch. */
    public synchronized ISchedulingRule getPooledRule() {
        if (rule == null || handedOut == batchSize) {
            rule = new ISchedulingRule() {
                public boolean contains(ISchedulingRule other) {
                    return other == this;
                }

                public boolean isConflicting(ISchedulingRule other) {
                    return other == this;
                }
            };
            handedOut = 0;
        }
        handedOut++;
        return rule;
    }
}
