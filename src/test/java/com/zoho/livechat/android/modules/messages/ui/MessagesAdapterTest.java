package com.zoho.livechat.android.modules.messages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTextViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputEmailViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputNameViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetPhrasesViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSelectionViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import listeners.WidgetResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message list picks each message's row, binds its content and hands widget answers on. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAdapterTest {

  /** A screen that records the widget answers it is handed. */
  public static class RecordingFragment extends Fragment implements WidgetResponseListener {
    final List<Object[]> answers = new ArrayList<>();

    @Override
    public void sendWidgetResponse(String message, Message.Type type, Object value, String id) {
      answers.add(new Object[] {message, type, value, id});
    }
  }

  private Context context;
  private FrameLayout parent;
  private RecordingFragment screen;

  @Before
  public void setUp() {
    context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SalesIQ);
    parent = new FrameLayout(context);
    screen = new RecordingFragment();
  }

  private static Message botMessage(String uniqueId, Message.Type type, String content, Message.Meta meta) {
    return new Message("id-" + uniqueId, uniqueId, null, "chat-1", "visitor-1", null, type,
        Message.Status.Sent, content, null, "$bot", "Bot", 1000L, 1000L, 0L, null, meta, null, null,
        null, null, true, false, false, false, false);
  }

  private MessagesBaseViewHolder bindRow(MessagesAdapter adapter, int position) {
    MessagesBaseViewHolder holder =
        adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
    adapter.onBindViewHolder(holder, position);
    return holder;
  }

  @Test
  public void textRowShowsContentAndSender() {
    Message text = botMessage("u1", Message.Type.Text, "Hello there", null);
    MessagesAdapter adapter = new MessagesAdapter(Collections.singletonList(text), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesBaseViewHolder holder = bindRow(adapter, 0);
    assertTrue(holder instanceof MessagesTextViewHolder);
    MessagesTextViewHolder row = (MessagesTextViewHolder) holder;
    assertEquals("Hello there", row.binding.siqMsgText.getText().toString());
    assertEquals(View.VISIBLE, row.binding.siqMsgSenderName.getVisibility());
    assertEquals("Bot", row.binding.siqMsgSenderName.getText().toString());
  }

  @Test
  public void nameInputSendsTrimmedName() {
    Message.Meta meta = new Message.Meta(new Message.Meta.InputCard(Message.Meta.InputCard.Type.Name,
        "Your name", null, null, null, null, null, null, null), null, null, null, null, null, null,
        null, null, null, null, null, null, null, null);
    Message question = botMessage("u2", Message.Type.WidgetInputName, "What is your name?", meta);
    MessagesAdapter adapter = new MessagesAdapter(Collections.singletonList(question), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesWidgetInputNameViewHolder row = (MessagesWidgetInputNameViewHolder) bindRow(adapter, 0);

    row.binding.siqWidgetSubmit.performClick();
    assertEquals(View.VISIBLE, row.errorText.getVisibility());
    assertTrue(screen.answers.isEmpty());

    row.binding.siqWidgetInput.setText("  Ann ");
    row.binding.siqWidgetSubmit.performClick();
    assertEquals(1, screen.answers.size());
    assertEquals("Ann", screen.answers.get(0)[0]);
    assertEquals(Message.Type.WidgetInputName, screen.answers.get(0)[1]);
    assertEquals("Ann", screen.answers.get(0)[2]);
  }

  @Test
  public void emailInputRejectsInvalidAddress() {
    Message question = botMessage("u3", Message.Type.WidgetInputEmail, "Your email?", null);
    MessagesAdapter adapter = new MessagesAdapter(Collections.singletonList(question), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesWidgetInputEmailViewHolder row = (MessagesWidgetInputEmailViewHolder) bindRow(adapter, 0);
    row.binding.siqWidgetInput.setText("not-an-address");
    row.binding.siqWidgetSubmit.performClick();
    assertTrue(screen.answers.isEmpty());
    assertEquals(View.VISIBLE, row.errorText.getVisibility());
    row.binding.siqWidgetInput.setText("ann@example.com");
    row.binding.siqWidgetSubmit.performClick();
    assertEquals("ann@example.com", screen.answers.get(0)[2]);
  }

  @Test
  public void singleSelectionAnswersOnTap() {
    List<Message.RespondedMessage.Value> options = Arrays.asList(
        new Message.RespondedMessage.Value("o1", "Sales", "sales"),
        new Message.RespondedMessage.Value("o2", "Support", "support"));
    Message.Meta meta = new Message.Meta(new Message.Meta.InputCard(Message.Meta.InputCard.Type.SingleSelection,
        null, null, null, null, null, null, null, options), null, null, null, null, null, null,
        null, null, null, null, null, null, null, null);
    Message question = botMessage("u4", Message.Type.WidgetSingleSelection, "Which team?", meta);
    MessagesAdapter adapter = new MessagesAdapter(Collections.singletonList(question), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesWidgetSelectionViewHolder row = (MessagesWidgetSelectionViewHolder) bindRow(adapter, 0);
    assertEquals(2, row.binding.siqWidgetOptions.getChildCount());
    row.binding.siqWidgetOptions.getChildAt(1).performClick();
    assertEquals("Support", screen.answers.get(0)[0]);
    assertEquals(Message.Type.WidgetSingleSelection, screen.answers.get(0)[1]);
    assertEquals("o2", screen.answers.get(0)[3]);
  }

  @Test
  public void onlyTheNewestWidgetTakesAnAnswer() {
    Message.Meta meta = new Message.Meta(null, null, Arrays.asList("Yes", "No"), null, null, null,
        null, null, null, null, null, null, null, null, null);
    Message newest = botMessage("u5", Message.Type.Text, "Anything else?", meta);
    Message older = botMessage("u6", Message.Type.WidgetSuggestions, "Earlier question", meta);
    MessagesAdapter adapter = new MessagesAdapter(Arrays.asList(newest, older), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesWidgetPhrasesViewHolder first = (MessagesWidgetPhrasesViewHolder) bindRow(adapter, 0);
    MessagesWidgetPhrasesViewHolder second = (MessagesWidgetPhrasesViewHolder) bindRow(adapter, 1);
    assertEquals(2, first.binding.siqWidgetSuggestions.getChildCount());
    assertEquals(View.GONE, second.binding.siqWidgetSuggestions.getVisibility());
    ((TextView) first.binding.siqWidgetSuggestions.getChildAt(0)).performClick();
    assertEquals("Yes", screen.answers.get(0)[0]);
    assertEquals(Message.Type.WidgetSuggestions, screen.answers.get(0)[1]);
  }

  @Test
  public void sliderStepsThroughItsRangeAndSendsTheLabel() {
    Message.Meta meta = new Message.Meta(new Message.Meta.InputCard(Message.Meta.InputCard.Type.Slider,
        null, null, null, 1, 5, null, null, null), null, null, null, null, null, null,
        null, null, null, null, null, null, null, null);
    Message question = botMessage("u8", Message.Type.WidgetSlider, "How many?", meta);
    MessagesAdapter adapter = new MessagesAdapter(Collections.singletonList(question), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesWidgetSliderViewHolder row = (MessagesWidgetSliderViewHolder) bindRow(adapter, 0);
    assertEquals(Arrays.asList("1", "2", "3", "4", "5"), row.labels);
    assertEquals("1", row.valueText.getText().toString());
    row.binding.siqWidgetSlider.setValue(2f);
    assertEquals("3", row.valueText.getText().toString());
    row.binding.siqWidgetSubmit.performClick();
    assertEquals("3", screen.answers.get(0)[0]);
    assertEquals(Message.Type.WidgetSlider, screen.answers.get(0)[1]);
  }

  @Test
  public void voiceNoteRowShowsItsLength() {
    Message note = new Message("id-a", "ua", null, "chat-1", "visitor-1", null, Message.Type.Audio,
        Message.Status.Sent, null, null, "$bot", "Bot", 1000L, 1000L, 0L, null, null,
        new Message.Extras(null, null, null, 65000L, null, null, null), null, null, null, true,
        false, false, false, false);
    MessagesAdapter adapter = new MessagesAdapter(Collections.singletonList(note), null, screen, () -> kotlin.Unit.INSTANCE);
    MessagesAudioViewHolder row = (MessagesAudioViewHolder) bindRow(adapter, 0);
    assertEquals("01:05", row.binding.siqAudioDuration.getText().toString());
  }

  @Test
  public void diffKeepsTheSameMessageAndSeesItsChange() {
    Message sending = botMessage("u7", Message.Type.Text, "Hi", null);
    Message edited = botMessage("u7", Message.Type.Text, "Hi!", null);
    MessagesDiffCallback diff = new MessagesDiffCallback(
        Collections.singletonList(sending), Collections.singletonList(edited));
    assertTrue(diff.areItemsTheSame(0, 0));
    assertTrue(!diff.areContentsTheSame(0, 0));
    final int[] changed = {0};
    DiffUtil.calculateDiff(diff).dispatchUpdatesTo(new androidx.recyclerview.widget.ListUpdateCallback() {
      @Override public void onInserted(int position, int count) {}
      @Override public void onRemoved(int position, int count) {}
      @Override public void onMoved(int fromPosition, int toPosition) {}
      @Override public void onChanged(int position, int count, Object payload) { changed[0] += count; }
    });
    assertEquals(1, changed[0]);
  }
}
