package com.zoho.livechat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.databinding.ItemMessageLoadingDialogBinding;
import com.zoho.livechat.android.databinding.SiqItemCountriesBinding;
import com.zoho.livechat.android.databinding.SiqItemDropdownBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat SDK's resources: the numbers its code uses, its theme and its layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatResourcesTest {
  private Context context;

  @Before
  public void setUp() {
    context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SalesIQ);
  }

  @Test
  public void numbersInTheCodeNameTheirResources() {
    Resources res = context.getResources();
    assertEquals("siq_hint_message", res.getResourceEntryName(2131886463));
    assertEquals("string", res.getResourceTypeName(2131886463));
    assertEquals("siq_fragment_chat", res.getResourceEntryName(2131493085));
    assertEquals("siq_dialog_buttoncolor", res.getResourceEntryName(2130969921));
    assertEquals("siq_main_chat_container", res.getResourceEntryName(2131296467));
    assertEquals("siq_ic_file", res.getResourceEntryName(2131231161));
    assertEquals("app_info_copy_menu", res.getResourceEntryName(2131623936));
    assertFalse(res.getBoolean(2131034124));
    assertEquals("The chat transcript will be sent to a@b.c.",
        context.getString(2131886452, "a@b.c"));
    assertEquals("Select at least 2 options", context.getString(2131886689, 2));
  }

  @Test
  public void chatThemeGivesTheAttributesColours() {
    int[] attrs = {2130969921, 2130969723, 2130970083, 2130969785, 2130969787, R.attr.siq_primarycolor,
        R.attr.ls_input_action_fg, R.attr.zsalesiq_chat_timercounttextcolor};
    for (int attr : attrs) {
      TypedValue value = new TypedValue();
      assertTrue(context.getResources().getResourceEntryName(attr),
          context.getTheme().resolveAttribute(attr, value, true));
      assertTrue(value.type >= TypedValue.TYPE_FIRST_COLOR_INT
          && value.type <= TypedValue.TYPE_LAST_COLOR_INT);
    }
    // The selected and unselected option colours differ.
    TypedValue selected = new TypedValue();
    TypedValue unselected = new TypedValue();
    context.getTheme().resolveAttribute(2130969785, selected, true);
    context.getTheme().resolveAttribute(2130969787, unselected, true);
    assertFalse(selected.data == unselected.data);
  }

  @Test
  public void lightAndDarkChatThemesDiffer() {
    Context light = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        R.style.Theme_SalesIQ_Chat_Light);
    Context dark = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        R.style.Theme_SalesIQ_Chat_Dark);
    TypedValue lightValue = new TypedValue();
    TypedValue darkValue = new TypedValue();
    assertTrue(light.getTheme().resolveAttribute(2130969723, lightValue, true));
    assertTrue(dark.getTheme().resolveAttribute(2130969723, darkValue, true));
    assertFalse(lightValue.data == darkValue.data);
  }

  @Test
  public void layoutsInflateWithTheirViews() {
    LayoutInflater inflater = LayoutInflater.from(context);
    View dialog = inflater.inflate(2131493076, null);
    assertNotNull(dialog.<EditText>findViewById(R.id.search_bar_text));
    assertNotNull(dialog.<RecyclerView>findViewById(R.id.countryCodes));
    View chip = inflater.inflate(2131493080, null);
    assertTrue(chip.findViewById(2131297640) instanceof LinearLayout);
    assertTrue(chip.findViewById(2131297642) instanceof TextView);
    assertNotNull(chip.findViewById(2131297639));

    SiqItemDropdownBinding dropdown = SiqItemDropdownBinding.inflate(inflater);
    assertEquals(2131493103, R.layout.siq_item_dropdown);
    assertTrue(dropdown.getRoot() == dropdown.siqMainLayout);
    assertNotNull(dropdown.optionCheck);
    SiqItemCountriesBinding countries = SiqItemCountriesBinding.inflate(inflater);
    assertTrue(countries.getRoot() == countries.getRoot().findViewById(R.id.container));
    assertNotNull(countries.title);
    ItemMessageLoadingDialogBinding loading = ItemMessageLoadingDialogBinding.inflate(inflater);
    assertTrue(loading.loadingCard.getBackground()
        instanceof android.graphics.drawable.GradientDrawable);
  }

  @Test
  public void animationsAndMenuLoad() {
    assertNotNull(AnimationUtils.loadAnimation(context, R.anim.siq_slide_in_bottom));
    assertNotNull(AnimationUtils.loadAnimation(context, R.anim.siq_slide_out_bottom));
    Menu menu = new PopupMenu(context, new View(context)).getMenu();
    new MenuInflater(context).inflate(2131623936, menu);
    assertEquals(3, menu.size());
  }
}
