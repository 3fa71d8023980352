/*
 * Stores a chosen node with Libbox.storeSingBoxSelected for the cache file given by
 * CacheFileInfo's path and cacheId. create copies the receiving scope into scope, and invoke runs
 * the new instance at once. The work makes sure ConfigStore is initialized, then records the
 * selector-to-group choice when an enclosing selector tag is found, and then the group-to-node
 * choice. A failure is logged as a warning instead of being thrown.
 */
package app.connect;

import android.util.Log;

import com.solredex.pk.ui.connect.ItemSelectBottomSheet;

import io.nekohasekai.libbox.Libbox;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import app.core.ConfigStore;
import app.util.ResultUtils;

public final class PrewriteSelectedNode extends SuspendLambda implements Function2 {
    public final CacheFileInfo config;
    public final String nodeName;
    /**
     * Set by create from invoke's first argument; invokeSuspend reads it back as a CoroutineScope.
     */
    public Object scope;
    public final ItemSelectBottomSheet sheet;
    public final NodeSelection selected;

    public PrewriteSelectedNode(ItemSelectBottomSheet itemSelectBottomSheet, String str, NodeSelection nodeSection, CacheFileInfo cacheFileInfo, Continuation completion) {
        super(2, completion);
        this.sheet = itemSelectBottomSheet;
        this.nodeName = str;
        this.selected = nodeSection;
        this.config = cacheFileInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        NodeSelection nodeSection = this.selected;
        CacheFileInfo cacheFileInfo = this.config;
        PrewriteSelectedNode prewrite = new PrewriteSelectedNode(this.sheet, this.nodeName, nodeSection, cacheFileInfo, completion);
        prewrite.scope = obj;
        return prewrite;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PrewriteSelectedNode) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object outcome;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ItemSelectBottomSheet itemSelectBottomSheet = this.sheet;
        String str = this.nodeName;
        NodeSelection groupSection = this.selected;
        try {
            Z5.k companion = Z5.m_2.b;
            // Runs before either write, so if it throws, no selection is stored.
            ConfigStore.ensureInitialized();
            String str2 = groupSection.selectorTag;
            LinkedHashMap linkedHashMap = ItemSelectBottomSheet.selectionCache;
            itemSelectBottomSheet.getClass();
            // Looks up the selector tag related to this group for nodeName. When the result is
            // null, or StringsKt.E returns true for it, only the second write below happens.
            String strFindSelectorTag = ItemSelectBottomSheet.findSelectorTag(str, str2);
            CacheFileInfo cacheFileInfo = this.config;
            String str3 = cacheFileInfo.cacheId;
            String str4 = cacheFileInfo.path;
            if (strFindSelectorTag != null && !StringsKt.E(strFindSelectorTag)) {
                // The outer write comes before the group's own choice. Example: with selectorTag
                // S, a found tag P and nodeTag X, the calls store P to S, then S to X.
                Libbox.storeSingBoxSelected(str4, str3, strFindSelectorTag, str2);
            }
            Libbox.storeSingBoxSelected(str4, str3, str2, groupSection.nodeTag);
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            Z5.k companion = Z5.m_2.b;
            outcome = ResultUtils.wrapFailure(th);
        }
        // Reached whether or not the writes succeeded. The coroutine returns Unit in both cases,
        // so the launcher never sees an error, only the warning log under the
        // ItemSelectBottomSheet tag.
        Throwable error = Z5.m_2.a(outcome);
        if (error != null) {
            Log.w("ItemSelectBottomSheet", "prewrite selected node failed", error);
        }
        return Unit.INSTANCE;
    }
}
