/*
 * Binds fragment_dashboard_overview, a CoordinatorLayout root holding a NestedScrollView with
 * three cards, two RecyclerViews, a switch, two LinearLayout groups and a set of text views for
 * traffic, connection, memory and status figures. The inflate overloads build the tree and
 * delegate to bind. bind resolves all eighteen children by id in a fixed order. It returns a
 * holder with every field set only if each lookup succeeds, and otherwise throws on the first
 * missing id, so a caller never receives a partly bound object.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.solredex.pk.R;

public final class FragmentDashboardOverviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This field and rendaLinList are looked up by resource ids whose names differ from the field
   * names; when renaming or removing views in the layout, trace them by the ids used in bind, not
   * by these names.
   */
  @NonNull
  public final MaterialCardView rendaLinCard;

  @NonNull
  public final RecyclerView rendaLinList;

  /**
   * Typed as a NestedScrollView here, whereas the groups layout binds the same id as a
   * RecyclerView; changing the view type in the layout requires the matching change in this field
   * and in bind.
   */
  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final TextView downlinkText;

  @NonNull
  public final TextView downlinkTotalText;

  @NonNull
  public final TextView goroutinesText;

  @NonNull
  public final TextView inboundConnectionsText;

  @NonNull
  public final TextView memoryText;

  @NonNull
  public final TextView outboundConnectionsText;

  @NonNull
  public final MaterialCardView profileCard;

  @NonNull
  public final RecyclerView profileList;

  /**
   * statusContainer and trafficContainer are plain LinearLayouts bound alongside the text views
   * they hold, so callers can show or hide a whole group at once.
   */
  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialCardView systemProxyCard;

  @NonNull
  public final SwitchMaterial systemProxySwitch;

  @NonNull
  public final LinearLayout trafficContainer;

  @NonNull
  public final TextView uplinkText;

  @NonNull
  public final TextView uplinkTotalText;

  /**
   * Private, so only bind creates instances; its argument order must stay in step with the call at
   * the end of bind, because many parameters share the type TextView and a swap would still
   * compile.
   */
  private FragmentDashboardOverviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView rendaLinCard, @NonNull RecyclerView rendaLinList,
      @NonNull NestedScrollView container, @NonNull TextView downlinkText,
      @NonNull TextView downlinkTotalText, @NonNull TextView goroutinesText,
      @NonNull TextView inboundConnectionsText, @NonNull TextView memoryText,
      @NonNull TextView outboundConnectionsText, @NonNull MaterialCardView profileCard,
      @NonNull RecyclerView profileList, @NonNull LinearLayout statusContainer,
      @NonNull TextView statusText, @NonNull MaterialCardView systemProxyCard,
      @NonNull SwitchMaterial systemProxySwitch, @NonNull LinearLayout trafficContainer,
      @NonNull TextView uplinkText, @NonNull TextView uplinkTotalText) {
    this.rootView = rootView;
    this.rendaLinCard = rendaLinCard;
    this.rendaLinList = rendaLinList;
    this.container = container;
    this.downlinkText = downlinkText;
    this.downlinkTotalText = downlinkTotalText;
    this.goroutinesText = goroutinesText;
    this.inboundConnectionsText = inboundConnectionsText;
    this.memoryText = memoryText;
    this.outboundConnectionsText = outboundConnectionsText;
    this.profileCard = profileCard;
    this.profileList = profileList;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.systemProxyCard = systemProxyCard;
    this.systemProxySwitch = systemProxySwitch;
    this.trafficContainer = trafficContainer;
    this.uplinkText = uplinkText;
    this.uplinkTotalText = uplinkTotalText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the root of fragment_dashboard_overview are not
    // applied; prefer the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand, so bind always runs on the inflated root;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_dashboard_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so after a break it holds the id that failed. For
    // example, if the first seven views are found but outbound_connections_text is absent, the
    // break fires at that step and the exception names outbound_connections_text, while later
    // views are never searched.
    missingId: {
      // The id named here does not match the rendaLinCard variable; the binding stays correct
      // because only the id decides which view is found.
      id = R.id.clash_mode_card;
      MaterialCardView rendaLinCard = ViewBindings.findChildViewById(rootView, id);
      if (rendaLinCard == null) {
        break missingId;
      }

      id = R.id.clash_mode_list;
      RecyclerView rendaLinList = ViewBindings.findChildViewById(rootView, id);
      if (rendaLinList == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.downlink_text;
      TextView downlinkText = ViewBindings.findChildViewById(rootView, id);
      if (downlinkText == null) {
        break missingId;
      }

      id = R.id.downlink_total_text;
      TextView downlinkTotalText = ViewBindings.findChildViewById(rootView, id);
      if (downlinkTotalText == null) {
        break missingId;
      }

      id = R.id.goroutines_text;
      TextView goroutinesText = ViewBindings.findChildViewById(rootView, id);
      if (goroutinesText == null) {
        break missingId;
      }

      id = R.id.inbound_connections_text;
      TextView inboundConnectionsText = ViewBindings.findChildViewById(rootView, id);
      if (inboundConnectionsText == null) {
        break missingId;
      }

      id = R.id.memory_text;
      TextView memoryText = ViewBindings.findChildViewById(rootView, id);
      if (memoryText == null) {
        break missingId;
      }

      id = R.id.outbound_connections_text;
      TextView outboundConnectionsText = ViewBindings.findChildViewById(rootView, id);
      if (outboundConnectionsText == null) {
        break missingId;
      }

      id = R.id.profile_card;
      MaterialCardView profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.profile_list;
      RecyclerView profileList = ViewBindings.findChildViewById(rootView, id);
      if (profileList == null) {
        break missingId;
      }

      // Both statusContainer here and trafficContainer below are typed as LinearLayout, so
      // changing either group to another layout type also requires a change in this lookup.
      id = R.id.status_container;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.system_proxy_card;
      MaterialCardView systemProxyCard = ViewBindings.findChildViewById(rootView, id);
      if (systemProxyCard == null) {
        break missingId;
      }

      id = R.id.system_proxy_switch;
      SwitchMaterial systemProxySwitch = ViewBindings.findChildViewById(rootView, id);
      if (systemProxySwitch == null) {
        break missingId;
      }

      id = R.id.traffic_container;
      LinearLayout trafficContainer = ViewBindings.findChildViewById(rootView, id);
      if (trafficContainer == null) {
        break missingId;
      }

      id = R.id.uplink_text;
      TextView uplinkText = ViewBindings.findChildViewById(rootView, id);
      if (uplinkText == null) {
        break missingId;
      }

      id = R.id.uplink_total_text;
      TextView uplinkTotalText = ViewBindings.findChildViewById(rootView, id);
      if (uplinkTotalText == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all eighteen lookups succeed, so a wrong root
      // type shows up as ClassCastException rather than as a missing-view message.
      return new FragmentDashboardOverviewBinding((CoordinatorLayout) rootView, rendaLinCard,
          rendaLinList, container, downlinkText, downlinkTotalText, goroutinesText,
          inboundConnectionsText, memoryText, outboundConnectionsText, profileCard, profileList,
          statusContainer, statusText, systemProxyCard, systemProxySwitch, trafficContainer,
          uplinkText, uplinkTotalText);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form of the first
    // absent id, which is easier to match against the layout than the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
