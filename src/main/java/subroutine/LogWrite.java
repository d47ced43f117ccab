package subroutine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * ログファイルに出力する。
 */
public class LogWrite {
    /**
     * 引数で受け取った文字列をログファイルに出力する。
     * @param pprgname JavaファイルID(JavaファイルID＋.java＝ファイル名)
     * @param pmsg メッセージ
     * @param pst StackTrace(new Throwable().getStackTrace())
     * @param pclass Javaクラス名(this.getClass().getSimpleName()文字列形式)
     * @param pmessage Java.Exception.getMessage(文字列形式)
     * @param psqlQuery SQL文(SQLException時に使用　Javaの場合　空白)
     * @return true, or false when the log file could not be opened
     */
    public boolean logWrite(String pprgname,String pmsg,StackTraceElement[] pst,String pclass,String pmessage,String psqlQuery)
    {
        String line = "";
        boolean written = true;
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowDate = fmt.format(date);

        // The first 8 characters of the 14-digit stamp are yyyyMMdd, so all calls on one day
        // append to one file.
        String logname = nowDate.substring(0,8) + ".log";
        String pathName = System.getProperty("user.dir");
        // LOGfolder is not created here. If it is missing, opening the file throws IOException.
        String fileName = pathName.replace('\\','/') + "/LOGfolder/" + logname;

        FileOutputStream fos;
        OutputStreamWriter osw;
        PrintWriter pw;
        try{
            // 引数２のtrue 追記モード
            fos = new FileOutputStream(fileName,true);
            // No charset is given, so the platform default encoding is used.
            osw = new OutputStreamWriter(fos);
            pw = new PrintWriter(osw);

            //行数取得
            for(int i=0; i< pst.length;i++)
            {
                String prgFile = pprgname + ".java" ;
                // The first frame whose file is pprgname + ".java" supplies the line number. If no
                // frame matches, the line field stays empty.
                if(prgFile.equals(pst[i].getFileName()))
                {
                    line = Integer.toString(pst[i].getLineNumber());
                    break;
                }
            }

            String wrkline = "";
            // psqlQuery must not be null. An empty string means no SQL suffix is added.
            if(psqlQuery.equals("")) {
                wrkline = nowDate + "；" + pprgname + "：" + line + " | " + pclass + "；" + pmessage;
            }
            else
            {
                wrkline = nowDate + "；" + pprgname + "：" + line + " | " + pclass + "；" + pmessage + "(" + psqlQuery + ")";
            }

            // 書き込み
            pw.println(wrkline);
            // バッファリングされている出力をファイルに書き出す。
            pw.close();
            osw.close();
            fos.close();

        }catch(IOException e){
            e.printStackTrace();
            written = false;
        }

        // The dialog appears even when the line could not be written. It is modal and blocks the
        // caller until dismissed.
        JOptionPane.showMessageDialog(null, pmsg, "確認", JOptionPane.ERROR_MESSAGE);
        return written;
    }

    /**
     * 引数で受け取った文字列をログファイルに出力する。
     * @param pfile ログ出力先フォルダ
     * @param plog  メッセージ
     * @return true, or false when the log file could not be opened
     */
    public boolean logWrite(String pfile,String plog)
    {
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowDate = fmt.format(date);

        String logname = nowDate.substring(0,8) + ".log";

        // pfile names the folder, and the daily file name is appended to it.
        String fileName = pfile.replace('\\','/') + "/" + logname;

        FileOutputStream fos;
        OutputStreamWriter osw;
        PrintWriter pw;
        try{
            // 引数２のtrue 追記モード
            fos = new FileOutputStream(fileName,true);
            osw = new OutputStreamWriter(fos);
            pw = new PrintWriter(osw);

            String wrkline = "";
            wrkline = nowDate + "：" + plog;

            // 書き込み
            pw.println(wrkline);
            // バッファリングされている出力をファイルに書き出す。
            pw.close();
            osw.close();
            fos.close();

        }catch(IOException e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 引数で受け取った文字列をログファイルに出力する。
     * @param plog　1行分のログ(日付以外）
     * @return true, or false when the log file could not be opened
     */
    public boolean logWrite(String plog)
    {
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowDate = fmt.format(date);

        String logname = nowDate.substring(0,8) + ".log";
        String pathName = System.getProperty("user.dir");
        String fileName = pathName.replace('\\','/') + "/LOGfolder/" + logname;

        FileOutputStream fos;
        OutputStreamWriter osw;
        PrintWriter pw;
        try{
            // 引数２のtrue 追記モード
            fos = new FileOutputStream(fileName,true);
            osw = new OutputStreamWriter(fos);
            pw = new PrintWriter(osw);

            String wrkline = "";
            wrkline = nowDate + "：" + plog;

            // 書き込み
            pw.println(wrkline);
            // バッファリングされている出力をファイルに書き出す。
            pw.close();
            osw.close();
            fos.close();

        }catch(IOException e){
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
