/*
 * Key and text handlers for JavaFX text fields. They move focus to a next control on ENTER, clear
 * or reset the field on F2, and flag over-long or malformed input by adding the "error" style
 * class. Each handler first copies the field's text into the shared sfield, so calls on one
 * instance must not overlap; JavaFX delivers them one at a time on its application thread. The
 * date handlers first check the text with the shared DateFormatValidator. If it is rejected, they
 * rebuild it from its digits plus the supplied bln and thn pieces and hand it to an fdate
 * overload, whose second check decides styling and focus.
 */
package lib;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class FormatTextField {
    /**
     * Scratch copy of the field text; every handler overwrites it before reading it, so no value
     * carries over between calls.
     */
    String sfield;
    final DateFormatValidator dateFormatValidator = new DateFormatValidator();    
    
    //untuk text pindah
    public void text(TextField t,TextField f, KeyEvent evt){
        // ENTER only moves focus and never checks the text; F2 empties the field without moving
        // focus.
        if(evt.getCode()==KeyCode.ENTER) {
            f.requestFocus();
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("");
        }
    }    
    public void text(TextField t,Button f, KeyEvent evt){
        if(evt.getCode()==KeyCode.ENTER) {
            f.requestFocus();
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("");
        }
    }
    public void text(TextField t,ComboBox f, KeyEvent evt){
        if(evt.getCode()==KeyCode.ENTER) {
            f.requestFocus();
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("");
        }
    }
    //Text Tanpa Enter
    public void text(TextField t,int pjg){
        // Only styles the field: text longer than pjg gets "error", and text of up to pjg
        // characters loses it.
        sfield=t.getText();
        // Removing first keeps at most one "error" entry, since the style class list accepts
        // duplicates.
        t.getStyleClass().remove("error");
        if(sfield.length()>pjg) {
            t.getStyleClass().add("error");
        }else{
            t.getStyleClass().remove("error");
        }      
    }
    public void text(TextField t,TextField f,int pjg){
        sfield=t.getText();
        t.getStyleClass().remove("error");
        if(sfield.length()>pjg) {
            t.getStyleClass().add("error");
        }else{
            t.getStyleClass().remove("error");
        }      
        // A length of pjg or more passes focus on, so with pjg 4 the fourth typed character jumps
        // to f; the text is not cut.
        if(sfield.length()>pjg-1) {
            f.requestFocus();
        }      
    }
    public void text(TextField t,Button f,int pjg){
        sfield=t.getText();
        // At pjg characters or more the text is cut to its first pjg characters and focus leaves,
        // so with pjg 3 "abcd" becomes "abc".
        if(sfield.length()>pjg-1) {
            t.setText(sfield.substring(0, pjg));
            f.requestFocus();
        }
    }
    
    //Format Enter Nilai
    public void numeric(TextField t,TextField f,KeyEvent evt){
        if(evt.getCode()==KeyCode.ENTER) {
            // Dots are stripped before parsing, so a value already formatted here, such as "1.234"
            // under a locale that groups with dots, reads back as 1234. If the text is still not a
            // plain number after stripping, the text stays unchanged and focus stays put.
            sfield=MyLib.replaceToNumeric(t.getText());
            if(!sfield.isEmpty() && MyLib.isNumeric(sfield)){
                // Pattern "#,##0" rounds away the fraction and inserts the default locale's
                // grouping separator.
                t.setText(MyLib.fAngka(Double.parseDouble(sfield),"#,##0"));
                f.requestFocus();
            }
        }else if(evt.getCode()==KeyCode.F2){
            // F2 resets to "0" rather than to empty, so the field still parses as a number.
            t.setText("0");
        }
    }  
    public void numeric(TextField t,Button f,KeyEvent evt){
        if(evt.getCode()==KeyCode.ENTER) {
            sfield=MyLib.replaceToNumeric(t.getText());
            if(!sfield.isEmpty() && MyLib.isNumeric(sfield)){
                t.setText(MyLib.fAngka(Double.parseDouble(sfield),"#,##0"));
                f.requestFocus();
            }
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("0");
        }
    }
    public void numeric(TextField t,ComboBox f,KeyEvent evt){
        if(evt.getCode()==KeyCode.ENTER) {
            sfield=MyLib.replaceToNumeric(t.getText());
            if(!sfield.isEmpty() && MyLib.isNumeric(sfield)){
                t.setText(MyLib.fAngka(Double.parseDouble(sfield),"#,##0"));
                f.requestFocus();
            }
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("0");
        }
    }    
    public void numeric(TextField t,CheckBox f,KeyEvent evt){
        if(evt.getCode()==KeyCode.ENTER) {
            sfield=MyLib.replaceToNumeric(t.getText());
            if(!sfield.isEmpty() && MyLib.isNumeric(sfield)){
                t.setText(MyLib.fAngka(Double.parseDouble(sfield),"#,##0"));
                f.requestFocus();
            }
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("0");
        }
    }    
    
    //Format Tanggal
    public void date(TextField t,TextField tfocus,String bln,String thn,KeyEvent evt){
        // Read before the key check, so even non-ENTER keys overwrite sfield.
        sfield=t.getText();
        if(evt.getCode()==KeyCode.ENTER) {
            if(!sfield.isEmpty()) {
                // Text the validator already accepts is left exactly as typed.
                if(dateFormatValidator.isValid(sfield)){
                    t.getStyleClass().remove("error");
                    tfocus.requestFocus();
                }else {
                    // Odd lengths can't be split into two-digit parts and are flagged at once.
                    // Even lengths expand as traced here with bln "/03" and thn "/2024": "05" and
                    // "0503" both become "05/03/2024". "050324" takes characters 1 and 2 of thn as
                    // the century, also giving "05/03/2024", and "05032024" just gets slashes.
                    // Other even lengths are written back unchanged for fdate to flag.
                    if(sfield.length()%2==0) {
                        if(sfield.length()==2) {
                            sfield=sfield+bln+thn;
                        }else if(sfield.length()==4) {
                            sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+thn;
                        }else if(sfield.length()==6) {
                            sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+"/"+thn.substring(1, 3)+sfield.substring(4, 6);
                        }else if(sfield.length()==8) {
                            sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+"/"+sfield.substring(4, 8);
                        }
                        t.setText(sfield);                        
                        // The rebuilt text is checked again, and focus moves only if it now
                        // passes.
                        fdate(t,tfocus);
                    }else{
                        t.getStyleClass().add("error");
                    }
                }
            }else if(sfield.isEmpty()){
                // An empty field is allowed and simply passes focus on.
                tfocus.requestFocus();
            }
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("");
        }
    }    
    private void fdate(TextField t,TextField tfocus){
        // The remove here and the add below keep a single "error" entry however often this runs.
        t.getStyleClass().remove("error");
        if(dateFormatValidator.isValid(t.getText())){
            t.getStyleClass().remove("error");
            tfocus.requestFocus();
        }else {
            t.getStyleClass().add("error");
        }

    }
    
    /**
     * Same expansion and focus rules as the TextField overload, ending on a button.
     */
    public void date(TextField t,Button bfocus,String bln,String thn,KeyEvent evt){
        sfield=t.getText();
        if(evt.getCode()==KeyCode.ENTER) {
            if(!sfield.isEmpty()) {
                if(dateFormatValidator.isValid(sfield)){
                    t.getStyleClass().remove("error");
                    bfocus.requestFocus();
                }else {
                    if(sfield.length()%2==0) {
                        if(sfield.length()==2) {
                            sfield=sfield+bln+thn;
                        }else if(sfield.length()==4) {
                            sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+thn;
                        }else if(sfield.length()==6) {
                            sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+"/"+thn.substring(1, 3)+sfield.substring(4, 6);
                        }else if(sfield.length()==8) {
                            sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+"/"+sfield.substring(4, 8);
                        }
                        t.setText(sfield);                        
                        fdate(t,bfocus);
                    }else{
                        t.getStyleClass().add("error");
                    }
                }
            }else if(sfield.isEmpty()){
                bfocus.requestFocus();
            }
        }else if(evt.getCode()==KeyCode.F2){
            t.setText("");
        }
    }    
    private void fdate(TextField t,Button bfocus){
        t.getStyleClass().remove("error");
        if(dateFormatValidator.isValid(t.getText())){
            t.getStyleClass().remove("error");
            bfocus.requestFocus();
        }else {
            t.getStyleClass().add("error");
        }

    }    
    
    
    /**
     * Styling only, with no focus change; empty text counts as valid.
     */
    public void date(TextField t){
        sfield=t.getText();
        if(sfield.isEmpty()) {
            t.getStyleClass().remove("error");
        }else if(!sfield.isEmpty()){
            t.getStyleClass().remove("error");
            if(dateFormatValidator.isValid(sfield)){
                t.getStyleClass().remove("error");
            }else {
                    t.getStyleClass().add("error");
            }
        }
    }    
    /**
     * Expands like the ENTER handlers but acts on every call and never moves focus; empty text is
     * left alone, including any existing error style.
     */
    public void date(TextField t,String bln,String thn){
        sfield=t.getText();
        if(!sfield.isEmpty()){
            if(dateFormatValidator.isValid(sfield)){
                t.getStyleClass().remove("error");
            }else {
                if(sfield.length()%2==0) {
                    if(sfield.length()==2) {
                        sfield=sfield+bln+thn;
                    }else if(sfield.length()==4) {
                        sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+thn;
                    }else if(sfield.length()==6) {
                        sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+"/"+thn.substring(1, 3)+sfield.substring(4, 6);
                    }else if(sfield.length()==8) {
                        sfield=sfield.substring(0, 2)+"/"+sfield.substring(2, 4)+"/"+sfield.substring(4, 8);
                    }
                    t.setText(sfield);                        
                    fdate(t);
                }else{
                    t.getStyleClass().add("error");
                }
            }
        }
    }    
    private void fdate(TextField t){
        if(dateFormatValidator.isValid(t.getText())){
            t.getStyleClass().remove("error");
        }else {
            t.getStyleClass().add("error");
        }
    }


    /**
     * Only the length is checked: exactly seven characters, such as "03/2024", pass and move
     * focus, and the contents themselves are not validated.
     */
    public void datethbl(TextField t,TextField tfocus, String bln, String thn, KeyEvent evt){
        sfield = t.getText();
        if(evt.getCode() == KeyCode.ENTER){
            if(!sfield.isEmpty()) {
                if(sfield.length() == 7) {
                    t.getStyleClass().remove("error");
                    t.setText(sfield);
                    tfocus.requestFocus();
                }else {
                    t.getStyleClass().add("error");
                }
            }else if(sfield.isEmpty()){
                tfocus.requestFocus();
            }
        }else if(evt.getCode() == KeyCode.F2){
            t.setText("");
        }
    }    
}
