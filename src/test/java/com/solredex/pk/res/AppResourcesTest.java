package com.solredex.pk.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.test.core.app.ApplicationProvider;

import com.solredex.pk.R;
import com.solredex.pk.databinding.ActivityMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Every app-side binding inflates its layout and finds each view it binds; the other layouts,
 * the menus and the navigation graph that the app names load from the linked resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AppResourcesTest {

  private Context themed() {
    Context app = ApplicationProvider.getApplicationContext();
    return new ContextThemeWrapper(app, R.style.Theme_App);
  }

  /**
   * ActivityMainBinding holds the navigation host, which needs an activity: it is checked in
   * mainLayoutHoldsTheViewsTheCodeLooksUp. Only compiled bindings are listed, so one still on the
   * exclusion list is not checked until it joins the build.
   */
  private static boolean checkedInActivity(String name) {
    return name.equals("ActivityMainBinding");
  }

  @Test
  public void everyBindingInflatesItsLayout() throws Exception {
    File dir = new File("target/classes/com/solredex/pk/databinding");
    String[] files = dir.list();
    assertNotNull("compiled bindings", files);
    List<String> failures = new ArrayList<>();
    int checked = 0;
    LayoutInflater inflater = LayoutInflater.from(themed());
    for (String file : files) {
      if (!file.endsWith("Binding.class") || checkedInActivity(file.replace(".class", ""))) {
        continue;
      }
      String name = "com.solredex.pk.databinding." + file.replace(".class", "");
      Class<?> binding = Class.forName(name);
      Method inflate = binding.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class,
          boolean.class);
      try {
        Object result = inflate.invoke(null, inflater, new FrameLayout(themed()), false);
        assertNotNull(result);
        checked++;
      } catch (Exception e) {
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        failures.add(name + ": " + cause);
      }
    }
    assertTrue(String.join("\n", failures), failures.isEmpty());
    assertTrue("bindings checked: " + checked, checked >= 60);
  }

  @Test
  public void screenLayoutsInflate() {
    LayoutInflater inflater = LayoutInflater.from(themed());
    int[] layouts = {
        R.layout.activity_splash, R.layout.fragment_login,
        R.layout.fragment_register, R.layout.fragment_reset, R.layout.fragment_bind_email,
        R.layout.fragment_page, R.layout.layout_point_convert, R.layout.salesiq_inflator_slot,
        R.layout.salesiq_inflator_departments, R.layout.dialog_illustrated_action,
        R.layout.layout_person
    };
    for (int layout : layouts) {
      View root = inflater.inflate(layout, new FrameLayout(themed()), false);
      assertNotNull(root);
    }
  }

  @Test
  public void mainLayoutHoldsTheViewsTheCodeLooksUp() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    activity.setTheme(R.style.Theme_App_NoActionBar);
    ActivityMainBinding binding = ActivityMainBinding.inflate(activity.getLayoutInflater());
    activity.setContentView(binding.getRoot());
    View main = binding.getRoot();
    assertEquals(0x7f090095, main.getId());
    assertNotNull(main.findViewById(0x7f090293));
    assertNotNull(main.findViewById(0x7f0906f1));
    assertNotNull(main.findViewById(0x7f0906f4));
    assertNotNull(main.findViewById(0x7f0906ee));
    assertNotNull(main.findViewById(0x7f090103));
  }

  @Test
  public void menusHoldTheItemsTheCodeLooksUp() {
    Context context = themed();
    PopupMenu popup = new PopupMenu(context, new View(context));
    Menu menu = popup.getMenu();
    new MenuInflater(context).inflate(0x7f0e0002, menu);
    assertNotNull(menu.findItem(0x7f090267));
    assertNotNull(menu.findItem(0x7f090268));
    menu.clear();
    new MenuInflater(context).inflate(R.menu.bottom_nav_menu, menu);
    assertNotNull(menu.findItem(R.id.navigation_ws));
    assertNotNull(menu.findItem(0x7f0902a4));
    assertNotNull(menu.findItem(R.id.navigation_user));
  }

  @Test
  public void navigationGraphHasEveryDestination() {
    Context context = themed();
    NavigatorProvider provider = new NavigatorProvider();
    provider.addNavigator(new NavGraphNavigator(provider));
    provider.addNavigator(new ActivityNavigator(context));
    provider.addNavigator(new FragmentNavigator(context,
        new androidx.fragment.app.FragmentActivity().getSupportFragmentManager(), 1));
    NavGraph graph = new NavInflater(context, provider).inflate(R.navigation.mobile_navigation);
    assertEquals(R.id.navigation_ws, graph.getStartDestinationId());
    int[] destinations = {
        0x7f09029c, 0x7f09029d, 0x7f09029e, 0x7f09029f, 0x7f0902a2, 0x7f0902a3, 0x7f0902a4,
        0x7f0902a5, 0x7f0902a6, 0x7f0902a7, 0x7f0902a8, 0x7f0902a9, 0x7f0902aa, 0x7f0902ab,
        0x7f090730, R.id.navigation_dashboard, R.id.navigation_promotion, R.id.navigation_user,
        R.id.deviceFragment, R.id.nav_pay_native, R.id.ConfigurationFragment, R.id.settingFragment,
        R.id.groupPickerFragment
    };
    for (int id : destinations) {
      assertNotNull(Integer.toHexString(id), graph.findNode(id));
    }
    int[] actions = {
        0x7f090043, 0x7f090054, R.id.MineFragment, R.id.nav_home, R.id.nav_vip, R.id.menu_log,
        R.id.menu_output, R.id.registerFragment, R.id.helpFragment, R.id.action_person_to_webView
    };
    for (int id : actions) {
      assertNotNull(Integer.toHexString(id), graph.getAction(id));
    }
  }
}
