/*
 * Tests the logging class by pointing the user.dir property at a temporary directory before each
 * test and restoring it afterwards, so the LOGfolder each test creates lies inside that directory.
 * Each test calls one logWrite overload and then reads today's log file through read, matching
 * each line against a pattern that starts with a 14-digit timestamp. Tests of the six-argument
 * overload start closeDialog before the call because that overload shows a dialog. The helper's
 * background thread finds the dialog, disposes it and returns its title and message for the
 * assertion.
 */
package subroutine;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogWriteTest {
    @TempDir
    Path dir;
    String userDir;
    LogWrite log = new LogWrite();

    @BeforeEach
    void pointUserDir() {
        // setProperty returns the previous value, which restoreUserDir puts back so the temporary
        // path does not carry into later tests.
        userDir = System.setProperty("user.dir", dir.toString());
    }

    @AfterEach
    void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    // Today's log in folder, in the default charset that LogWrite writes.
    static List<String> read(Path folder) throws Exception {
        String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        return Files.readAllLines(folder.resolve(name), Charset.defaultCharset());
    }

    // Waits for the showing dialog, disposes it on the event thread and gives its title and message.
    static FutureTask<String> closeDialog() {
        FutureTask<String> task = new FutureTask<>(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // Assumes the dialog's first content component is its JOptionPane, whose
                        // message is read before disposal.
                        JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // Disposal is queued on the event dispatch thread, since this polling
                        // thread is not the Swing thread.
                        SwingUtilities.invokeLater(w::dispose);
                        return ((JDialog) w).getTitle() + "/" + p.getMessage();
                    }
                }
                Thread.sleep(50);
            }
        });
        Thread t = new Thread(task);
        // As a daemon, this thread cannot keep the JVM alive if no dialog ever shows and the loop
        // never ends.
        t.setDaemon(true);
        t.start();
        return task;
    }

    @Test
    void errorLogWritesLineAndShowsDialog() throws Exception {
        Files.createDirectory(dir.resolve("LOGfolder"));
        FutureTask<String> dialog = closeDialog();
        StackTraceElement[] pst = new Throwable().getStackTrace();
        assertTrue(log.logWrite("LogWriteTest", "エラーです", pst, "LogWriteTest", "失敗", ""));
        // pst[0] is this method's own frame, so the expected line number is where the Throwable
        // was built.
        assertLinesMatch(Arrays.asList("\\d{14}；LogWriteTest：" + pst[0].getLineNumber() + " \\| LogWriteTest；失敗"),
                read(dir.resolve("LOGfolder")));
        assertEquals("確認/エラーです", dialog.get(10, TimeUnit.SECONDS));
    }

    @Test
    void errorLogAddsSqlAndLeavesLineEmptyWithoutFrame() throws Exception {
        Files.createDirectory(dir.resolve("LOGfolder"));
        FutureTask<String> dialog = closeDialog();
        // A frame with no source file, as in a class built without debug information.
        StackTraceElement[] pst = {new StackTraceElement("C", "m", null, -1)};
        // With no file name and line -1, the expected line has nothing after the colon, and the
        // SQL is appended in parentheses after the message.
        log.logWrite("Other", "m", pst, "C", "e", "SELECT 1");
        dialog.get(10, TimeUnit.SECONDS);
        assertLinesMatch(Arrays.asList("\\d{14}；Other： \\| C；e\\(SELECT 1\\)"), read(dir.resolve("LOGfolder")));
    }

    @Test
    void errorLogWithoutLogFolderReturnsFalseAndStillShowsDialog() throws Exception {
        FutureTask<String> dialog = closeDialog();
        // No LOGfolder was created here, so the write fails and returns false, yet the dialog
        // still appears.
        assertFalse(log.logWrite("LogWriteTest", "m", new Throwable().getStackTrace(), "C", "e", ""));
        assertEquals("確認/m", dialog.get(10, TimeUnit.SECONDS));
        assertFalse(Files.exists(dir.resolve("LOGfolder")));
    }

    @Test
    void logToGivenFolder() throws Exception {
        assertTrue(log.logWrite(dir.toString(), "メッセージ"));
        assertLinesMatch(Arrays.asList("\\d{14}：メッセージ"), read(dir));
    }

    @Test
    void logToLogFolderAppendsSameDay() throws Exception {
        Files.createDirectory(dir.resolve("LOGfolder"));
        assertTrue(log.logWrite("一行目"));
        // Both calls on the same day must land in one file, in call order.
        log.logWrite("二行目");
        assertLinesMatch(Arrays.asList("\\d{14}：一行目", "\\d{14}：二行目"), read(dir.resolve("LOGfolder")));
    }
}
