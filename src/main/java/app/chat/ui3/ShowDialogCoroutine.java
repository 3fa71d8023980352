/*
 * Builds and shows a list dialog over the fragment's activity for the given items. An
 * ItemListDialog object holds the pieces: the AlertDialog, a RelativeLayout container, and a
 * RecyclerView with an ItemListAdapter built over that holder. The positive and negative buttons
 * share one DispatchClickListener in mode 7. The holder is also the dialog's show listener, and
 * the window is sized only after show.
 */
package app.chat.ui3;

import android.app.Application;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.provider.MobilistenInitProvider;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import device.DeviceConfig;
import dialogs.DialogBuilders;
import app.dispatch.DispatchClickListener;
import resources.AppResources;
import ui.ItemListAdapter;
import ui.ItemListDialog;
import utils.CustomTypefaceSpan;

public final class ShowDialogCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;
    public final ArrayList items;

    public ShowDialogCoroutine(ChatFragment fragment, ArrayList items, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShowDialogCoroutine(fragment, items, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((ShowDialogCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;

        ResultKt.throwOnFailure($result);
        FragmentActivity activity = fragment.getActivity();
        DispatchClickListener listener = new DispatchClickListener(7, fragment, items);
        ItemListDialog dialog = new ItemListDialog();
        // Starts as an empty list and is replaced by the passed items further down, before the
        // adapter is created.
        dialog.items = new ArrayList();
        dialog.activity = activity;
        MaterialAlertDialogBuilder builder = DialogBuilders.createBuilder(activity);
        Application application = MobilistenInitProvider.a;
        final AlertDialog alertDialog = builder
                .setPositiveButton(AppResources.getContext().getString(2131886554), listener)
                .setNegativeButton(AppResources.getContext().getString(2131886553), listener)
                .create();
        dialog.dialog = alertDialog;
        // The background drawable replaces the window's default one when a window is available.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(activity, 2131231552));
        }
        // The ItemListDialog receives the show event, so its show handling runs during
        // alertDialog.show below.
        alertDialog.setOnShowListener(dialog);

        dialog.items = items;
        Typeface fontStyle = DeviceConfig.getFonts().typeface;
        CustomTypefaceSpan fontSpan = new CustomTypefaceSpan(fontStyle);
        String title = activity.getString(2131886555);
        Spannable titleSpan = new SpannableString(title);
        // The typeface span covers the whole title, from 0 to its length; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps it from spreading onto text inserted at either end.
        titleSpan.setSpan(fontSpan, 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setTitle(titleSpan);
        dialog.container = new RelativeLayout(activity);
        dialog.recyclerView = new RecyclerView(activity);
        dialog.recyclerView.setHasFixedSize(true);
        dialog.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ItemListAdapter adapter = new ItemListAdapter(dialog);
        dialog.recyclerView.setAdapter(adapter);
        dialog.container.addView(dialog.recyclerView);
        // -1 is MATCH_PARENT, so the list fills the container and the container fills the dialog
        // frame.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        dialog.recyclerView.setLayoutParams(layoutParams);
        // Padding is 24 dp on the left, right and bottom and 16 dp on top, converted to pixels for
        // the current density.
        dialog.recyclerView.setPadding(DeviceConfig.dpToPx(24F), DeviceConfig.dpToPx(16F), DeviceConfig.dpToPx(24F), DeviceConfig.dpToPx(24F));

        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(-1, -1);
        dialog.container.setLayoutParams(parentParams);
        alertDialog.setView(dialog.container);
        alertDialog.show();
        // Sizing happens after show, once the window is set up. The window is the screen width
        // minus 60 dp by two thirds of the screen height; a 1080 by 2400 screen at 3x density
        // gives 900 by 1600 pixels.
        alertDialog.getWindow().setLayout(DeviceConfig.getScreenWidth() - DeviceConfig.dpToPx(60F), (int) (DeviceConfig.getScreenHeight() / 1.5));
        return Unit.INSTANCE;
    }
}
