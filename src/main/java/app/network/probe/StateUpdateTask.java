/*
 * Function0 with two modes chosen by the constructor used, which stores its arguments in the
 * shared Object fields under different meanings. Label 0 records a ProbeResult as a NodeState
 * under NodeSpeedTester.statesByGroup[key][into] and then notifies listeners. Label 1 shows a
 * dialog fragment through PopupHelper, using key as its tag, and returns what that call returns.
 */
package app.network.probe;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import popup.model.PopupHelper;

public final class StateUpdateTask implements Function0 {
    public final int label;
    public final Object function;
    public final Object into;
    public final String key;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.label) {
            case 0:
                String str = this.key;
                String str2 = (String) this.into;
                ProbeResult probeResult = (ProbeResult) this.function;
                LinkedHashMap linkedHashMap = NodeSpeedTester.statesByGroup;
                Map map2 = (Map) linkedHashMap.get(str);
                // The per-group map is created on first use. Later states for the same node name
                // replace the earlier entry in place.
                if (map2 == null) {
                    map2 = new LinkedHashMap();
                    linkedHashMap.put(str, map2);
                }
                // The new state is never marked as testing. Its time is wall-clock milliseconds
                // divided by 1000, for example 1,700,000,000,123 ms becomes 1,700,000,000 s.
                map2.put(str2, new NodeState(probeResult.getDelayMs(), false, System.currentTimeMillis() / 1000));
                NodeSpeedTester.notifyListeners();
                return Unit.INSTANCE;
            default:
                String str3 = this.key;
                Fragment fragment = (Fragment) this.into;
                Function0 function0 = (Function0) this.function;
                Set linkedHashSet2 = PopupHelper.INSTANCE.getShownKeys();
                // The fragment is stored in into and the callback in function, the reverse of the
                // label-0 layout.
                return PopupHelper.INSTANCE.showDialogFragment(fragment, str3, function0);
        }
    }

    public StateUpdateTask(String str, String str2, ProbeResult probeResult) {
        this.label = 0;
        this.key = str;
        this.into = str2;
        this.function = probeResult;
    }

    public StateUpdateTask(Fragment fragment, String str, Function0 function0) {
        this.label = 1;
        this.into = fragment;
        this.key = str;
        this.function = function0;
    }
}
