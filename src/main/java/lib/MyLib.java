/*
 * Static helpers for formatting and checking text, numbers and dates, and for opening a saved file
 * with the desktop's default application. The formatting helpers build a fresh SimpleDateFormat or
 * DecimalFormat on each call, taking the default locale. OpenFile stores the prebuilt dialog in
 * the shared static alert and the button chosen in any dialog it shows in result.
 */
package lib;

import java.awt.Desktop;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import javax.swing.JFormattedTextField;

public class MyLib {

    private Locale idLocale = new Locale("in", "ID");
    
    /**
     * Shared by all callers; OpenFile overwrites alert on every call, and result keeps the answer
     * from the last dialog shown.
     */
    public static Alert alert;
    public static Optional<ButtonType> result;

    public static String fKananKiri(String kata,int angka){
        // Width angka right-aligns, so ("ab", 5) gives "   ab"; a negative width left-aligns, and
        // text longer than the width is not cut.
        return String.format("%"+angka+"s", kata);
    }
    
    public static String fTgl(Date Tgl, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(Tgl);
    }
    
    public static Date ftgl(String tgl) throws ParseException{
        // The pattern is always dd/MM/yyyy. Not lenient, so "32/01/2024" throws instead of
        // rolling over into February.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        df.setLenient(false);
        return df.parse(tgl);
    }
    
    public static boolean isEmail(String str){
        return str.matches("^([\\w-]+)@([\\w-]+\\.)+[A-Za-z]{2,}$");            
    }
    public static boolean isNumeric(String str){
        // The dot is the only decimal mark and grouping is refused: "-12.5" passes, while "1,000"
        // and ".5" fail.
        return str.matches("-?\\d+(\\.\\d+)?");
    }
    
    public static boolean isDate(String str){
        // Needs day, month and a four-digit year starting 19 or 20, each pair joined by one of -,
        // space, / or .; "05/03/2024" passes and "5/3/2024" fails. Combinations such as 31/02
        // still pass.
        return str.matches("^(0[1-9]|[12][0-9]|3[01])[- /.](0[1-9]|1[012])[- /.](19|20)\\d\\d$");
    }
    public static boolean isMonth(String str){
        // Month, a slash, then year, as in "03/2024"; even without a leading ^, matches() needs
        // the whole string to fit.
        return str.matches("(0[1-9]|1[012])/(19|20)\\d\\d$");
    }

    public static String replaceToNumeric(String angka){
        // Removes every dot, so "1.234.567" becomes "1234567" but "12.5" becomes "125".
        return angka.replaceAll("\\.", "");
    }
    public static String replace(String baru){
        // Removes every zero, not just leading ones: "1050" becomes "15".
        return baru.replaceAll("0", "");
    }
    
    public static String garis(String kata,int angka){
        StringBuffer hasil = new StringBuffer();
        // Repeats kata angka times; a count of zero or less gives an empty string.
        for (int i = 1; i <= angka; i++) {
            hasil.append(kata);
        }
        return hasil.toString();
    }
    
    public static java.sql.Date getTgl(Date tgl)
    {
        // Keeps the same millisecond instant in the java.sql.Date form that JDBC date parameters
        // use.
        return new java.sql.Date(tgl.getTime());
    }
    
    public static String garis2(String kata,int angka){
        String Hasil = "";
        for(int i=1; i<=angka; i++){
            Hasil = Hasil + kata;
        }
        return Hasil;
    }    

    public static String gPetik(String baru)
    {
        // Doubles single quotes for an SQL string literal: "it's" becomes "it''s".
        return baru.replace("'", "''");
    }
    
    public static void formatNumber(JFormattedTextField jft)
    {
        // Empty text sets the value to 0.0. Otherwise commitEdit parses the text through the
        // field's formatter, setValue redisplays it in that format, and the caret moves to the
        // end; a parse failure is logged and the value stays as it was.
        if(jft.getText() == null || jft.getText().length() == 0){        
            jft.setValue(new Double(0));
        }
        else{
            try {
                    jft.commitEdit();
                    jft.setValue(jft.getValue());
                    jft.setCaretPosition(jft.getText().length());
                } catch (ParseException ex) {
                    Logger.getLogger(MyLib.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
        
    
    public static String bulan(int i)
    {
        String hasil[] = {"Januari","Februari","Maret","April","Mei","Juni","Juli","Agustus","September","Oktober","Nopember","Desember"};
        // i runs from 1 to 12; any other value throws ArrayIndexOutOfBoundsException.
        return hasil[i-1];
    }
    
    public static String formatTgl(Date Tgl)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(Tgl);
    }
    public static String formatTglBln(Date Tgl)
    {
        // MMMM prints the full month name in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        return sdf.format(Tgl);
    }
        
    public static String fDateTime(Date Tgl)
    {
        // HH is the 24-hour clock (00 to 23).
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(Tgl);
    }
    
    public static String formatTanggal(Date Tgl, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(Tgl);
    }    
    
    public static void OpenFile(String namafile){        
        File file = new File(namafile);
        // A missing file and an empty file both end in the same prebuilt information alert; only a
        // non-empty file is opened.
        long filesize =file.length();
        alert = new Alert(Alert.AlertType.INFORMATION,"Ada yang belum di isi");
        if (file.exists()){
            if (filesize >0){

                Desktop desktop = null;
                if (Desktop.isDesktopSupported()) {
                    desktop = Desktop.getDesktop();
                }
                // Without a desktop the file stays where it was written, and the message says where.
                try {
                    if (desktop != null) {
                        // Opens the file with the application the platform associates with its
                        // type; an IOException shows its message in an error alert.
                        desktop.open(file);
                    } else {
                        result = new Alert(Alert.AlertType.INFORMATION,
                                "File tersimpan di " + file.getAbsolutePath()).showAndWait();
                    }
                } catch (IOException ioe) {
                    result = new Alert(Alert.AlertType.ERROR, ioe.getMessage()).showAndWait();
                }
            }
            else
            {
                result = alert.showAndWait();
            }
        }
        else
        {
            result = alert.showAndWait();
        }
    }
    
    /**
     * Closes a printer writer or a file; a null one is skipped, and closing one that is already
     * closed does nothing.
     */
    public static void close(Closeable c){
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(MyLib.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static String fAngka(double a,String pola){
        // With pattern "#,##0" and a comma-grouping locale, 1234.5 gives "1,234", because
        // DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat(pola);
        return df.format(a);
    }    
    
    public static String angka2(double a,int pjg){
        // pjg sets the decimal places and a trailing space is appended: (1234.5, 2) gives
        // "1,234.50 " with comma grouping.
        return String.format("%,."+pjg+"f ",a);
    }

    public static String Kanan2(String kata,int angka){
        // Right-aligns to width angka, then appends a space and the platform line separator.
        return String.format("%"+angka+"s %n", kata);
    }
    
    public static String Right(String strParam,int iLen) {
        // Returns the last iLen characters; an iLen of zero or less returns the whole string, and
        // an iLen beyond the length throws.
        if(iLen > 0){
            return strParam.substring(strParam.length()-iLen);
        }
        else{
            return strParam;
        }
    }
    
    public static String Left(String kata,int angka){
        StringBuilder hasil = new StringBuilder();
        // Copies the first angka characters one at a time; an angka of zero or less gives an empty
        // string, and an angka beyond the length throws StringIndexOutOfBoundsException.
        for(int i=0; i<angka; i++){
            hasil.append(kata.substring(i, i+1));
        }
        return hasil.toString();
    }

}
