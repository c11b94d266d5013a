/*
 * Runs the example once over example/calls.txt and checks its transcript with regular expressions,
 * one plugin behaviour per test. The transcript is a single string with one line per call, reply,
 * error or event. Patterns join lines with \n to tie each answer or event to the call before it.
 * The tests therefore depend on the order and content of the calls file, and changing that file
 * means revisiting these patterns.
 */
package io.github.calvira.leancloudim;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plugin's methods and events, read from what the example prints for the sample calls file, run once. */
@RunWith(RobolectricTestRunner.class)
public class LeancloudImPluginTest {
  private static String printed;

  @Before
  public void runTheSample() throws Exception {
    if (printed == null) {
      LeancloudImExample example = new LeancloudImExample();
      // Set before run, which reads it; the relative path resolves against the working directory.
      System.setProperty("calls", "example/calls.txt");
      example.run();
      // The trailing newline lets a pattern that ends in \n also match the last printed line.
      printed = String.join("\n", example.printed) + "\n";
    }
  }

  private static void assertPrinted(String... regexes) {
    for (String regex : regexes) {
      // find looks for the pattern anywhere in the transcript, and the regex doubles as the
      // failure message.
      assertTrue(regex, Pattern.compile(regex).matcher(printed).find());
    }
  }

  @Test
  public void registerWithPutsThePluginOnTheChannel() {
    // A method the plugin does not handle must answer notImplemented rather than an error.
    assertPrinted("call getPlatformVersion\nreply Android " + Build.VERSION.RELEASE + "\n", "call unknownMethod\nnot implemented\n");
  }

  @Test
  public void setApplicationIdAnswers() {
    assertPrinted("call setApplicationId .*\nreply true\n");
  }

  @Test
  public void openAndCloseAnswerAndAnEmptyOrClosedClientGetsAnError() {
    // In order: a call whose JSON ends in an empty string is answered true, then open fails; with
    // alice, open succeeds; after close, createConversation fails.
    assertPrinted(
        "\"\"}\nreply true\ncall open\nerror leancloud_im a client needs a client id ' '\n",
        "alice\"}\nreply true\ncall open\nreply true\n",
        "call close\nreply true\ncall createConversation .*\nerror leancloud_im client alice is not open ' '\n");
  }

  @Test
  public void createConversationAddsTheCreatorAndGivesBackTheUniqueOne() {
    // The creator is added after the given members; the second, unique request gets conversation1
    // back because its members are the same.
    assertPrinted(
        "\"Bob\".*\nreply \\{\"conversationId\":\"conversation1\",\"creator\":\"alice\",\"members\":\\[\"bob\",\"alice\"],\"name\":\"Bob\"",
        "Bob again.*\nreply \\{\"conversationId\":\"conversation1\",");
  }

  @Test
  public void unreadCountsReachTheMemberAsItOpensAndReadClearsThem() {
    // The count reaches the member only once it opens, and after conversationRead the conversation
    // list shows 0.
    assertPrinted(
        "Hi Bob.*\nreply true\ncall setClient .*\nreply true\ncall open\nreply true\nevent unreadMessagesCountUpdated .*\"unreadMessagesCount\":1,",
        "\"unreadMessagesCount\":1,.*\ncall conversationRead .*\nreply true\ncall queryConversationList .*\nreply .*\"unreadMessagesCount\":0,");
  }

  @Test
  public void imagesAndRecordingsAreUploadedAndReachTheOtherMember() {
    // [^{}]* keeps each match inside one JSON object; uploads are numbered in avfiles by order, so
    // the image is 1 and the recording 2.
    assertPrinted(
        "-2.*\nreply true\nevent receiveMessage \\{message=\\{\"clientId\":\"bob\",[^{}]*\"mediaType\":-2,[^{}]*\"payload\":\"file:[^\"]*/avfiles/1-pom.xml\"",
        "-3.*\nreply true\nevent receiveMessage \\{message=\\{\"clientId\":\"alice\",[^{}]*\"mediaType\":-3,[^{}]*/avfiles/2-audio.m4a\"");
  }

  @Test
  public void aSendThatCannotStartOrUploadAnswersWithAnError() {
    // Three failures: a send to nowhere, an image whose file is missing, and a recording sent
    // while offline, answered with no network.
    assertPrinted(
        "nowhere.*\nerror leancloud_im ", "missing.png.*\nerror leancloud_im missing.png ", "-3, .*\nerror leancloud_im no network ");
  }

  @Test
  public void queryMessagesGivesTheNewestAndMarksTheClientsOwn() {
    // The two newest messages come oldest first, the image with ioType 2 and then the recording
    // with ioType 1.
    assertPrinted("call queryMessages .*\nreply \\[\\{[^{}]*\"ioType\":2,\"mediaType\":-2,[^{}]*}, \\{[^{}]*\"ioType\":1,\"mediaType\":-3,[^{}]*}]\n");
  }

  @Test
  public void theConversationListIsReversedAndShowsTheNewName() {
    // Conversation2, the more recently active, is listed before conversation1, which carries the
    // new name Team.
    assertPrinted(
        "call updateConversationName .*\nreply true\n",
        "reply \\[\\{\"conversationId\":\"conversation2\",[^{}]*}, \\{\"conversationId\":\"conversation1\",.*\"name\":\"Team\",[^{}]*}]\n");
  }

  @Test
  public void theClientStatusFollowsTheNetwork() {
    // The ! lines are network broadcasts; each status event must follow its line directly.
    assertPrinted(
        "call !offline\nevent onClientStatusChanged \\{status=paused}\n", "call !online\nevent onClientStatusChanged \\{status=resume}\n");
  }
}
