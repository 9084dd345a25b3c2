/*
 * Builds copy-volume reports for a chosen date range, either as an Excel workbook that is opened
 * after a successful write or as plain text sent to the LPT1 printer device. The two text fields
 * hold start and end dates as dd/MM/yyyy and are set to today by initialize. Key handlers route
 * typing through FormatTextField, the Excel button runs toExcel and btnTgl runs cetakC. toExcel
 * and perTgl query through a JDBC connection taken from the Spring dataSource bean, while cetakC
 * reads entities from CopyvolumeDAO and shares its page, line and separator fields with judulC.
 */
package controller;

import dao.interfc.CopyvolumeDAO;

import entity.Copyvolume;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.sql.DataSource;

import lib.FormatTextField;
import lib.MyLib;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;

import provider.ApplicationContextProvider;

public class VRekapCVController implements Initializable{
    //cetak copy volume
    ApplicationContext context = ApplicationContextProvider.getInstance().getApplicationContext();
    CopyvolumeDAO copyvolumeDAO = context.getBean(CopyvolumeDAO.class);
    private List<Copyvolume> list;

    DataSource ds = (DataSource)context.getBean("dataSource"); 
    /**
     * One connection is taken when the controller is built and serves every query in toExcel and
     * perTgl.
     */
    Connection c = DataSourceUtils.getConnection(ds);
    /**
     * Shared result set: each export replaces it with its own query result and closes it after
     * reading.
     */
    ResultSet rs;
    
    /**
     * Printer state for cetakC and judulC: Mno counts printed records, MBrs counts detail lines on
     * the current page and MHal is the page number shown in the header.
     */
    int Mno,MBrs,MHal;
    /**
     * dtgl and stgl hold the range as yyyy/MM/dd strings for the SQL parameters; mbln and mthn
     * hold today's month and year, each with a leading slash; grs is the 80-dash separator plus
     * newline, built in judulC.
     */
    private String msql,dtgl,stgl,mbln,mthn,grs;
    final FormatTextField ft = new FormatTextField();
    
    /**
     * Writer to the printer device, opened in cetakC and closed in its finally block.
     */
    private FileWriter os;
    
    @FXML
    private TextField dpTgl;
    @FXML
    private TextField spTgl;
    @FXML
    private Button btnExcel;
    @FXML
    private Button btnTgl;
    @FXML
    private void dptglKeyPressed(KeyEvent evt){
        // The start field's handler passes the end field, and the end field's handler passes
        // btnExcel, along with the /MM and /yyyy parts set in initialize.
        ft.date(dpTgl, spTgl, mbln,mthn,evt);
    }
    @FXML
    private void dptglKeyReleased(){
        ft.date(dpTgl);
    }
    @FXML
    private void sptglKeyPressed(KeyEvent evt){
        ft.date(spTgl, btnExcel,mbln,mthn,evt);
    }
    @FXML
    private void sptglKeyReleased(){
        ft.date(spTgl);
    }
    @FXML
    private void btnExcelAction(){
        excelAction();
    }
    @FXML
    private void btnExcelKeyPressed(KeyEvent evt){
        // Enter on the focused button runs the same export as a click.
        if(evt.getCode()==KeyCode.ENTER){
            excelAction();
        }
    }
    private void excelAction(){
        toExcel();
    }
    @FXML
    private void btnTglAction(){
        // This button sends the text report to the printer instead of writing a workbook.
        cetakC();
    }
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        dpTgl.setText(MyLib.fTgl(new Date(),"dd/MM/yyyy"));
        spTgl.setText(MyLib.fTgl(new Date(),"dd/MM/yyyy"));
        
        // Only today's month and year are kept, each with a leading slash, for
        // FormatTextField.date in the key handlers.
        mbln=MyLib.fTgl(new Date(),"/MM");
        mthn=MyLib.fTgl(new Date(),"/yyyy");
    }
    private void toExcel(){
        String namafile="copyvolume.xls";
        try {
            // Reorders dd/MM/yyyy into yyyy/MM/dd by position: characters 6 to 9 are the year, 3
            // to 4 the month and 0 to 1 the day. Text shorter than ten characters throws
            // StringIndexOutOfBoundsException, which the catch below does not handle.
            dtgl=dpTgl.getText().substring(6, 10)+"/"+
                 dpTgl.getText().substring(3, 5)+"/"+
                 dpTgl.getText().substring(0, 2);
            
            stgl=spTgl.getText().substring(6, 10)+"/"+
                 spTgl.getText().substring(3, 5)+"/"+
                 spTgl.getText().substring(0, 2);
            // The inner query sums cvbaru per customer, month and year inside the range, giving
            // one row per month. The outer query adds those sums and counts the months, so bagi is
            // the monthly average; for example, monthly sums of 1200, 900 and 600 give cvbaru
            // 2700, bulan 3 and bagi 900. STRAIGHT_JOIN makes MySQL join the tables in the written
            // order, and only rentals with sts '1' are kept.
            msql="select STRAIGHT_JOIN c.nama,c.bagian,c.kodecust,k.kontrak1,k.kontrak2,k.tglkontrak, s.tipe,s.serie, "
                    + "sum(b.cvbaru) as cvbaru, count(b.bln) as bulan, sum(cvbaru)/count(b.bln) as bagi "
                    + "from ( sewa s inner join kontrak k on k.kodecust=s.kodecust "
                    + " right join customer c "
                    + " on c.kodecust=s.kodecust) "
                    + " inner join "
                    + " (select kodecust,sum(cvbaru) as cvbaru,bln,thn from copyvolume b where  tglmasuk between ? "
                    + "and ? group by kodecust,bln,thn ) b "
                    + " on c.kodecust=b.kodecust where s.sts='1' "
                    + " GROUP BY c.nama,c.bagian,c.kodecust,k.kontrak1,k.kontrak2,k.tglkontrak "
                    + " ,s.tipe,s.serie ORDER BY c.kodecust ";
                   
            PreparedStatement ps=c.prepareStatement(msql);
            // Closing the result set closes the statement as well.
            ps.closeOnCompletion();
            // Both ends of the range are bound as strings and are included, because BETWEEN is
            // inclusive.
            ps.setString(1, dtgl);
            ps.setString(2, stgl);
            rs=ps.executeQuery();
            int mRow = 0;
            int mno = 0;
            // The file name is relative, so the workbook lands in the working directory and
            // replaces any earlier export of the same name.
            FileOutputStream fileOut = new FileOutputStream(namafile);
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet worksheet = workbook.createSheet("sheet1");
            // cs shows numbers with thousands separators and no decimals, cs2 is the bold plum
            // Arial title style and cs3 centres text.
            HSSFCellStyle cs = workbook.createCellStyle();
            HSSFCellStyle cs2 = workbook.createCellStyle();
            HSSFCellStyle cs3 = workbook.createCellStyle();
            HSSFDataFormat df = workbook.createDataFormat();

            cs.setDataFormat(df.getFormat("#,##0"));
            HSSFFont font = workbook.createFont();
            font.setFontName("Arial");
            font.setColor(IndexedColors.PLUM.getIndex());
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            cs2.setFont(font);
            
            cs3.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            HSSFRow myRow = null;
            HSSFCell myCell = null; 

            // Rows 0 to 2 are the title, the period and a blank spacer; row 3 holds the column
            // headings and data starts at row 4.
            myRow = worksheet.createRow(0);
            myCell = myRow.createCell(0); myCell.setCellValue("Rekap Copy Volume");
            myCell.setCellStyle(cs2);myRow.setHeight((short)400);

            myRow = worksheet.createRow(1);
            myCell = myRow.createCell(0); myCell.setCellValue("Tgl : "+dpTgl.getText()+" s/d "+spTgl.getText());

            myRow = worksheet.createRow(2);
            myCell = myRow.createCell(0); myCell.setCellValue("");

            myRow = worksheet.createRow(3);
            myCell = myRow.createCell(0);myCell.setCellValue("Nama");
            myCell = myRow.createCell(1);myCell.setCellValue("Bagian");
            myCell = myRow.createCell(2);myCell.setCellValue("Kode Customer");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(3);myCell.setCellValue("Kontrak 1");
            myCell = myRow.createCell(4);myCell.setCellValue("Kontrak 2");
            myCell = myRow.createCell(5);myCell.setCellValue("Tgl Kontrak");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(6);myCell.setCellValue("Tipe");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(7);myCell.setCellValue("Serie");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(8);myCell.setCellValue("Copy Volume");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(9);myCell.setCellValue("Bulan");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(10);myCell.setCellValue("Bagi");
            myCell.setCellStyle(cs3);

            // Widths are in 1/256 of a character, so 10*1024 gives the name and section columns
            // room for 40 characters and 15*256 gives room for 15.
            worksheet.setColumnWidth(0, 10*1024);
            worksheet.setColumnWidth(1, 10*1024);
            worksheet.setColumnWidth(2, 15*256);
            worksheet.setColumnWidth(3, 30*256);
            worksheet.setColumnWidth(4, 20*256);
            worksheet.setColumnWidth(5, 11*256);
            worksheet.setColumnWidth(6, 10*256);
            worksheet.setColumnWidth(7, 18*256);
            worksheet.setColumnWidth(8, 12*256);
            worksheet.setColumnWidth(9, 7*256);
            worksheet.setColumnWidth(10, 8*256);
            mRow=3;
            // mRow is raised before each row is created, so the first record goes to row 4, just
            // under the headings. An empty result leaves only the header rows.
            while(rs.next()){
                mRow++;
                mno++;
                myRow = worksheet.createRow(mRow);

                myCell = myRow.createCell(0); myCell.setCellValue(rs.getString("nama"));
                myCell = myRow.createCell(1); myCell.setCellValue(rs.getString("bagian"));
                myCell = myRow.createCell(2); myCell.setCellValue(rs.getString("kodecust"));
                myCell.setCellStyle(cs3);
                myCell = myRow.createCell(3);myCell.setCellValue(rs.getString("kontrak1"));
                myCell = myRow.createCell(4);myCell.setCellValue(rs.getString("kontrak2"));
                // The contract date is written as dd/MM/yyyy text, so the cell holds a string
                // rather than a date value.
                myCell = myRow.createCell(5);myCell.setCellValue(MyLib.fTgl(rs.getDate("tglkontrak"),"dd/MM/yyyy"));
                myCell.setCellStyle(cs3);
                myCell = myRow.createCell(6);myCell.setCellValue(rs.getString("tipe"));
                myCell = myRow.createCell(7);myCell.setCellValue(rs.getString("serie"));
                // The sum and the average are stored as doubles and shown through cs, so the
                // average keeps its fraction in the cell and only its display is rounded.
                myCell = myRow.createCell(8);myCell.setCellValue(rs.getDouble("cvbaru"));
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(9);myCell.setCellValue(rs.getInt("bulan"));
                myCell = myRow.createCell(10);myCell.setCellValue(rs.getDouble("bagi"));
                myCell.setCellStyle(cs);
            }
            // An IOException or SQLException is shown, and the file is then not opened.
            rs.close();
            // Nothing reaches the file until this call, because the stream opened above was
            // created empty.
            workbook.write(fileOut);
            fileOut.flush();
            fileOut.close();
        } catch (IOException | SQLException e) {
            new Alert(Alert.AlertType.ERROR, e.getMessage()).showAndWait();
            return;
        }

        // Reached only after a successful write, because the catch returns.
        MyLib.OpenFile(namafile);
    }
    /**
     * Writes one spreadsheet row per raw copyvolume record in the range, ordered by name, serie
     * and entry date, to the same file name that toExcel uses, then opens it.
     */
    private void perTgl(){
        String namafile="copyvolume.xls";
        try {
            dtgl=dpTgl.getText().substring(6, 10)+"/"+
                 dpTgl.getText().substring(3, 5)+"/"+
                 dpTgl.getText().substring(0, 2);
            
            stgl=spTgl.getText().substring(6, 10)+"/"+
                 spTgl.getText().substring(3, 5)+"/"+
                 spTgl.getText().substring(0, 2);
            msql="select *  from copyvolume cv where  tglmasuk between ? and ? "
                 +" order by nama,serie,tglmasuk ";
                   
            PreparedStatement ps=c.prepareStatement(msql);
            // Closing the result set closes the statement as well.
            ps.closeOnCompletion();
            ps.setString(1, dtgl);
            ps.setString(2, stgl);
            rs=ps.executeQuery();
            int mRow = 0;
            int mno = 0;
            FileOutputStream fileOut = new FileOutputStream(namafile);
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet worksheet = workbook.createSheet("sheet1");
            HSSFCellStyle cs = workbook.createCellStyle();
            HSSFCellStyle cs2 = workbook.createCellStyle();
            HSSFCellStyle cs3 = workbook.createCellStyle();
            HSSFDataFormat df = workbook.createDataFormat();

            cs.setDataFormat(df.getFormat("#,##0"));
            HSSFFont font = workbook.createFont();
            font.setFontName("Arial");
            font.setColor(IndexedColors.PLUM.getIndex());
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            cs2.setFont(font);
            
            cs3.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            HSSFRow myRow = null;
            HSSFCell myCell = null; 

            myRow = worksheet.createRow(0);
            myCell = myRow.createCell(0); myCell.setCellValue("Copy Volume");
            myCell.setCellStyle(cs2);myRow.setHeight((short)400);

            myRow = worksheet.createRow(1);
            myCell = myRow.createCell(0); myCell.setCellValue("Tgl : "+dpTgl.getText()+" s/d "+spTgl.getText());

            myRow = worksheet.createRow(2);
            myCell = myRow.createCell(0); myCell.setCellValue("");

            myRow = worksheet.createRow(3);
            myCell = myRow.createCell(0);myCell.setCellValue("Nama");
            myCell = myRow.createCell(1);myCell.setCellValue("Tipe");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(2);myCell.setCellValue("Serie");
            myCell.setCellStyle(cs3);
            // Thirteen headings are written but widths are set only for columns 0 to 11, so the id
            // column keeps the default width.
            myCell = myRow.createCell(3);myCell.setCellValue("Thn");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(4);myCell.setCellValue("Bln");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(5);myCell.setCellValue("Kwitansi");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(6);myCell.setCellValue("Tgl Kwitansi");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(7);myCell.setCellValue("cv b/w");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(8);myCell.setCellValue("cv color");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(9);myCell.setCellValue("Persen");
            myCell.setCellStyle(cs3);
            
            myCell = myRow.createCell(10);myCell.setCellValue("Kode Cust");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(11);myCell.setCellValue("Keterangan");
            myCell.setCellStyle(cs3);
            
            myCell = myRow.createCell(12);myCell.setCellValue("id");
            myCell.setCellStyle(cs3);

            worksheet.setColumnWidth(0, 10*1024);
            worksheet.setColumnWidth(1, 10*256);
            worksheet.setColumnWidth(2, 18*256);
            worksheet.setColumnWidth(3, 5*256);
            worksheet.setColumnWidth(4, 5*256);
            worksheet.setColumnWidth(5, 9*256);
            worksheet.setColumnWidth(6, 11*256);
            worksheet.setColumnWidth(7, 9*256);
            worksheet.setColumnWidth(8, 9*256);
            worksheet.setColumnWidth(9, 7*256);
            worksheet.setColumnWidth(10, 13*256);
            worksheet.setColumnWidth(11, 30*256);

            mRow=3;
            while(rs.next()){
                mRow++;
                mno++;
                myRow = worksheet.createRow(mRow);

                myCell = myRow.createCell(0); myCell.setCellValue(rs.getString("nama"));
                myCell = myRow.createCell(1); myCell.setCellValue(rs.getString("tipe"));
                myCell = myRow.createCell(2);myCell.setCellValue(rs.getString("serie"));
                myCell = myRow.createCell(3);myCell.setCellValue(rs.getString("thn"));
                myCell = myRow.createCell(4);myCell.setCellValue(rs.getString("bln"));
                myCell = myRow.createCell(5);myCell.setCellValue(rs.getString("kwitansi"));
                
                myCell = myRow.createCell(6);
                // A missing receipt date becomes an empty centred cell, so the column keeps the
                // same style as the filled cells.
                if(rs.getDate("tglkwit")!=null){
                    myCell.setCellValue(MyLib.fTgl(rs.getDate("tglkwit"),"dd/MM/yyyy"));
                    myCell.setCellStyle(cs3);
                }else{
                    myCell.setCellValue("");
                    myCell.setCellStyle(cs3);    
                }
                
                myCell = myRow.createCell(7);myCell.setCellValue(rs.getDouble("cvbaru"));
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(8);myCell.setCellValue(rs.getDouble("cvcolor"));
                myCell.setCellStyle(cs);
                // per goes through cs like the two volumes, so a fractional percentage is
                // displayed rounded to a whole number.
                myCell = myRow.createCell(9);myCell.setCellValue(rs.getDouble("per"));
                myCell.setCellStyle(cs);
                
                myCell = myRow.createCell(10);myCell.setCellValue(rs.getString("kodecust"));
                
                myCell = myRow.createCell(11);myCell.setCellValue(rs.getString("ket"));
                
                myCell = myRow.createCell(12);myCell.setCellValue(rs.getInt("id"));
                
            }
            rs.close();
            workbook.write(fileOut);
            fileOut.flush();
            fileOut.close();
        } catch (IOException | SQLException e) {
            new Alert(Alert.AlertType.ERROR, e.getMessage()).showAndWait();
            return;
        }
        MyLib.OpenFile(namafile);
        
    }

    /**
     * Prints the page header: the period and page number on one line, then the separator, the
     * column titles and the separator again. It sets grs, so it must run before cetakC writes any
     * separator; write errors are only logged.
     */
    void judulC(){
        try {
            grs=MyLib.garis("-", 80)+"\n";
            os.write("Periode : "+dpTgl.getText()+" s/d "+spTgl.getText());
            os.write(MyLib.garis(" ", 34)+"Hal : "+MHal+"\n");
            os.write(grs);
            os.write("CUSTOMER");
            os.write(MyLib.garis(" ", 6) +"TIPE");
            os.write(MyLib.garis(" ", 5) +"SERIE");
            os.write(MyLib.garis(" ", 11) +"KWITANSI");
            os.write(MyLib.garis(" ", 3) +"TGL KWIT");
            os.write(MyLib.garis(" ", 7) +"CV");
            os.write(MyLib.garis(" ", 5) +"CV COLOR"+"\n");
            os.write(grs);
        } catch (IOException ex) {
            Logger.getLogger(VRekapCVController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    void cetakC(){
        try {
            // MyLib.ftgl parses the start and end text, and its ParseException is caught below
            // together with write errors. The DAO returns the records in the range.
            list=(List<Copyvolume>) copyvolumeDAO.findTgl(MyLib.ftgl(dpTgl.getText()), MyLib.ftgl(spTgl.getText()));
            // On Windows, LPT1 names the first parallel port, so the text goes straight to the
            // printer attached there.
            os = new FileWriter ("LPT1");
            // The counters are reset on each print, so page numbers start at 1.
            MHal=1;MBrs=0;Mno=0;
            
            
            judulC();
            String namacust;
            for (Copyvolume d: list) {
                Mno++;MBrs++;
                // Names longer than twelve characters are cut to twelve and shorter ones are
                // trimmed, then padded to 14. A 16-character name therefore prints its first 12
                // characters plus two spaces.
                if(d.getNama().length()>12)
                    namacust=d.getNama().substring(0, 12);
                else
                    namacust=d.getNama().trim();

                os.write(namacust);
                os.write(MyLib.garis(" ", 14-namacust.length()));
                // Each field is followed by spaces up to its fixed width: tipe 9, serie 15, thn 2,
                // bln 3 and kwitansi 7.
                os.write(d.getTipe());
                os.write(MyLib.garis(" ", 9-d.getTipe().length()));
                os.write(d.getSerie());
                os.write(MyLib.garis(" ", 15-d.getSerie().length()));
                os.write(d.getThn());   
                os.write(MyLib.garis(" ", 2-d.getThn().length()));         
                os.write(d.getBln());
                os.write(MyLib.garis(" ", 3-d.getBln().length()));         
                os.write(d.getKwitansi());
                os.write(MyLib.garis(" ", 7-d.getKwitansi().length()));  
                // Eight spaces replace a missing receipt date, the same length as a dd/MM/yy date.
                if(d.getTglkwit()==null)
                    os.write(MyLib.garis(" ", 8));         
                else
                    os.write(MyLib.fTgl(d.getTglkwit(), "dd/MM/yy"));         
                
                // Volumes are formatted with #,##0 and fitted by MyLib.fKananKiri into 11
                // characters.
                os.write(MyLib.fKananKiri(MyLib.fAngka(d.getCvbaru(), "#,##0"),11));         
                
                // A zero or negative colour volume prints as 11 blanks instead of a number, so the
                // line length stays the same.
                if(d.getCvcolor()>0)
                    os.write(MyLib.fKananKiri(MyLib.fAngka(d.getCvcolor(), "#,##0"),11));         
                else
                    os.write(MyLib.garis(" ", 11));
                
                os.write("\n");

                // new page after 55 lines
                if(MBrs>= 55){
                    os.write(grs);
                    MBrs=0;
                    os.write("\f");
                    MHal++;
                    judulC();
                }
            }
            // Two separators and three blank lines close the report, and flush pushes the buffered
            // text to the device before the finally block closes it.
            os.write(grs);
            os.write(grs);
            os.write("\n\n\n");
            os.flush();
            // Focus returns to the start date, ready for the next range.
            dpTgl.requestFocus();
                        
        } catch (IOException | ParseException ex) {
            Logger.getLogger(VRekapCVController.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Also after an error, so the printer device is released
            MyLib.close(os);
        }
    }
    
}
