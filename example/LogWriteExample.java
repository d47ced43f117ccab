import subroutine.LogWrite;

/**
 * The calling program's part: java -cp target/classes example/LogWriteExample.java MESSAGE FOLDER [SQL]
 * LOGfolder must exist in the working directory.
 */
public class LogWriteExample {
    public static void main(String[] args) {
        LogWrite log = new LogWrite();
        String sql = args.length > 2 ? args[2] : "";
        log.logWrite("LogWriteExample", args[0], new Throwable().getStackTrace(),
                LogWriteExample.class.getSimpleName(), args[0], sql);
        log.logWrite(args[1], args[0]);
        log.logWrite(args[0]);
    }
}
