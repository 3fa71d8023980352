/*
 * Builds GroupTask objects from an iterable of User.Group and passes them to
 * NodeSpeedTester.recordTasks. Nothing happens while NodeSpeedTester.job exists and is active.
 * Label 0 runs whenever no job is active, and label 1 also throttles itself using the shared
 * NodeSpeedTester.lastUpdate timestamp. Both labels return Unit; any other label returns the
 * groups object unchanged.
 */
package app.network.probe;

import android.os.SystemClock;

import kotlinx.coroutines.Job;

import com.solredex.pk.entity.User;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NodeRefreshTask implements Function0 {
    public final int label;
    public final Object groups;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.label;
        Object list = this.groups;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                Job chatJob = NodeSpeedTester.job;
                // A null or finished job lets the refresh proceed; an active one makes this call a
                // no-op.
                if (chatJob == null || !chatJob.isActive()) {
                    ArrayList arrayList = new ArrayList();
                    for (User.Group group : (Iterable<User.Group>) list) {
                        GroupTask buildGroupTask = NodeSpeedTester.buildGroupTask(group);
                        // Groups for which buildGroupTask returns null are skipped.
                        if (buildGroupTask != null) {
                            arrayList.add(buildGroupTask);
                        }
                    }
                    // lastUpdate only advances when at least one task was built. An all-null
                    // result therefore leaves the label-1 throttle open for the next call.
                    if (!arrayList.isEmpty()) {
                        NodeSpeedTester.lastUpdate = SystemClock.elapsedRealtime();
                        NodeSpeedTester.recordTasks(arrayList);
                    }
                }
                return unit;
            case 1:
                Job chatJob2 = NodeSpeedTester.job;
                if (chatJob2 == null || !chatJob2.isActive()) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long j = NodeSpeedTester.lastUpdate;
                    // Skipped when the last run was less than five minutes ago.
                    if (j <= 0 || elapsedRealtime - j >= 300000) {
                        ArrayList arrayList2 = new ArrayList();
                        for (User.Group group2 : (Iterable<User.Group>) list) {
                            GroupTask buildGroupTask2 = NodeSpeedTester.buildGroupTask(group2);
                            if (buildGroupTask2 != null) {
                                arrayList2.add(buildGroupTask2);
                            }
                        }
                        if (!arrayList2.isEmpty()) {
                            // The stored time is the one read before the tasks were built, whereas
                            // label 0 reads the clock afresh after building them.
                            NodeSpeedTester.lastUpdate = elapsedRealtime;
                            NodeSpeedTester.recordTasks(arrayList2);
                        }
                    }
                }
                return unit;
            default:
                return list;
        }
    }

    public NodeRefreshTask(int i, Object obj) {
        this.label = i;
        this.groups = obj;
    }
}
