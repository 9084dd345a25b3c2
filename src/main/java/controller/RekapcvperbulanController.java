/*
 * JavaFX controller for a screen that looks up contracts for a month range and contract number,
 * shows them in a table and exports them to an .xls workbook built with Apache POI. `initialize`
 * fills both period fields with the current month, and the key handlers move focus from field to
 * field. Enter in the contract number field runs `setFillTableView`, which queries `KontrakDAO`
 * and stores the rows in `list`. The print button, by click or Enter, runs `toExcel`, which writes
 * that same `list`. Searching must come before exporting, because only the search fills `list`.
 */
package controller;

import dao.interfc.KontrakDAO;

import entity.Kontrak;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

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

import provider.ApplicationContextProvider;

public class RekapcvperbulanController implements Initializable {

    /**
     * The bean lookup runs in the field initialisers when the controller object is constructed,
     * before `initialize`. The provider's application context must already be set up by then, or
     * construction fails.
     */
    ApplicationContext context = ApplicationContextProvider.getInstance().getApplicationContext();
    KontrakDAO kontrakDAO = context.getBean(KontrakDAO.class);
    final FormatTextField ft = new FormatTextField();
    
    /**
     * Holds the rows of the last search and is shared by the table and the export. It starts
     * empty, so an export before any search writes only the title and header rows.
     */
    private List<Kontrak> list = new ArrayList<>();
    
    /**
     * Receives the outcome of the error dialog in `toExcel`. Nothing in this class reads it.
     */
    Optional<ButtonType> result;
    
    /**
     * `mbln` and `mthn` hold "/MM" and "/yyyy" of the day `initialize` ran and are handed to the
     * formatter on each key press. `thbl1` and `thbl2` are the two-digit-year plus month keys that
     * bound the search.
     */
    private String mbln, mthn, thbl1, thbl2;
    
    @FXML private TextField txtCustomer;
    @FXML private TextField txtNokontrak;
    @FXML private TextField tglAwal;
    @FXML private TextField tglAkhir;
    @FXML private Button btnCetak;
    @FXML private TableView tblView;
    
    /**
     * Each period field passes itself, the field that should come next and the current month and
     * year fragments to the shared formatter. The start field hands on to the end field, and the
     * end field hands on to the customer field.
     */
    @FXML private void tglAwalKeyPressed(KeyEvent evt){
        ft.datethbl(tglAwal, tglAkhir, mbln, mthn, evt);
    }
    @FXML private void tglAkhirKeyPressed(KeyEvent evt){
        ft.datethbl(tglAkhir, txtCustomer, mbln, mthn, evt);
    }
    /**
     * Enter moves on to the contract number, and F2 empties the customer field.
     */
    @FXML private void customerKeyPressed(KeyEvent evt){
        if (evt.getCode()== KeyCode.ENTER) {
            txtNokontrak.requestFocus();
        } else if (evt.getCode() == KeyCode.F2) {
            txtCustomer.clear();
        }
    }
    /**
     * Enter runs the search first and then focuses the print button, so a second Enter exports the
     * rows just found. The focus request inside `setFillTableView` is overridden by this later
     * one.
     */
    @FXML private void nokontrakKeyPressed(KeyEvent evt){
        if (evt.getCode()== KeyCode.ENTER) {
            setFillTableView();
            btnCetak.requestFocus();
        } else if (evt.getCode() == KeyCode.F2) {
            txtNokontrak.clear();
        }
    }
    /**
     * Clicking and pressing Enter on the button both end in the same export.
     */
    @FXML private void btnCetakAction(){
        toExcel();
    }
    @FXML private void btnCetakKeyPressed(KeyEvent evt){
        if (evt.getCode()== KeyCode.ENTER) {
            toExcel();
        }
    }
    
    private void setFillTableView(){
        tblView.setVisible(true);
        tblView.requestFocus();
        // Typed as `Object` because `tblView` is declared without a row type.
        ObservableList<Object> kontrak = FXCollections.observableArrayList();
        // The fields are expected in the "MM yyyy" shape set by `initialize`. For "03 2024",
        // characters 5–7 give "24" and characters 0–2 give "03", so the key is "2403". Text
        // shorter than seven characters throws `StringIndexOutOfBoundsException` here.
        thbl1 = tglAwal.getText().substring(5,7) + tglAwal.getText().substring(0,2);
        thbl2 = tglAkhir.getText().substring(5,7) + tglAkhir.getText().substring(0,2);
        // Only the contract number and the period filter the query. The customer field is used
        // only as the sheet title. toExcel reads this field, so the export shows the rows of the
        // last search, and none before the first search.
        list = (List<Kontrak>) kontrakDAO.findTgl(txtNokontrak.getText(), thbl1, thbl2);
        kontrak.addAll(list);
        
        tblView.setItems(kontrak);
        
        // The columns are rebuilt on every search, and `setAll` below replaces the old set, so
        // repeated searches do not add duplicate columns. Each cell reads through `getCustomer()`
        // or `getCopyvolume()`, so a contract lacking either fails when its row is rendered.
        TableColumn bagianCol  = new TableColumn("Bagian");
        bagianCol.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Kontrak, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Kontrak, String> param) {
                return new SimpleStringProperty(param.getValue().getCustomer().getBagian());
            }
        });
        bagianCol.setPrefWidth(250);

        TableColumn tipeCol  = new TableColumn("Tipe");
        tipeCol.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Kontrak, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Kontrak, String> param) {
                return new SimpleStringProperty(param.getValue().getCopyvolume().getTipe());
            }
        });
        tipeCol.setPrefWidth(70);

        TableColumn serieCol  = new TableColumn("Serie");
        serieCol.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Kontrak, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Kontrak, String> param) {
                return new SimpleStringProperty(param.getValue().getCopyvolume().getSerie());
            }
        });
        serieCol.setPrefWidth(120);
        
        tblView.getColumns().setAll(bagianCol, tipeCol, serieCol);
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both bounds start at the current month, so a search made without editing them covers
        // just that month.
        tglAwal.setText(MyLib.fTgl(new Date(), "MM yyyy"));
        tglAkhir.setText(MyLib.fTgl(new Date(), "MM yyyy"));
        mbln = MyLib.fTgl(new Date(), "/MM");
        mthn = MyLib.fTgl(new Date(), "/yyyy");
    }    
    
    /**
     * Writes the last search result to a fixed file in the working directory and then opens that
     * file. Each export overwrites the previous one. If the file cannot be written, the error is
     * shown and nothing is opened.
     */
    private void toExcel(){
        // A relative name, so the file lands in the process's working directory.
        String namafile = "copyvolume.xls";
        // Opening the stream truncates any existing file of this name before the workbook is
        // built. The stream is closed however the export ends.
        try (FileOutputStream fileOut = new FileOutputStream(namafile)) {
            // `mRow` is the index of the last row written. `bcv` and `ccv` count the months with a
            // value above zero for the two averages of the current row.
            int mRow = 0, bcv = 0, ccv = 0;
            
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet worksheet = workbook.createSheet("sheet1");
        
            // Style untuk field number
            HSSFCellStyle cs = workbook.createCellStyle();
            // `cs2` (bold plum Arial) is used only for the customer title. `cs3` centres the
            // header cells and the serial number cells.
            HSSFCellStyle cs2 = workbook.createCellStyle();
            HSSFCellStyle cs3 = workbook.createCellStyle();
            HSSFDataFormat df = workbook.createDataFormat();
            cs.setDataFormat(df.getFormat("#,##0"));
            HSSFFont font = workbook.createFont();
            font.setFontName(HSSFFont.FONT_ARIAL);
            font.setColor(IndexedColors.PLUM.getIndex());
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            cs2.setFont(font);
            cs3.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            
            HSSFRow myRow = null;
            HSSFCell myCell = null;
            myRow = worksheet.createRow(0);
            
            myCell = myRow.createCell(0);
            myCell.setCellValue(txtCustomer.getText());
            myCell.setCellStyle(cs2);
            // POI row heights are in twentieths of a point, so 20 * 20 makes the title row 20
            // points high.
            myRow.setHeight((short)(20 * 20));
            
            // Row 1 carries the period as typed, and row 2 is left as a blank spacer above the
            // header.
            myRow = worksheet.createRow(1);
            myCell = myRow.createCell(0);
            myCell.setCellValue("Periode : " + tglAwal.getText() +  " s/d " + tglAkhir.getText());
            
            myRow = worksheet.createRow(2);
            myCell = myRow.createCell(0);
            myCell.setCellValue("");
            
            // The header spans 29 columns. Columns 0–2 identify the machine, 3–14 are the months
            // of the first block with its average in 15, and 16–27 are the months of the second
            // block with its average in 28. Both blocks use the same month labels.
            myRow = worksheet.createRow(3);
            myCell = myRow.createCell(0);
            myCell.setCellValue("Lokasi Mesin");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(1);
            myCell.setCellValue("Tipe");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(2);
            myCell.setCellValue("No.Serie");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(3);
            myCell.setCellValue("Jan");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(4);
            myCell.setCellValue("Feb");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(5);
            myCell.setCellValue("Mar");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(6);
            myCell.setCellValue("Apr");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(7);
            myCell.setCellValue("Mei");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(8);
            myCell.setCellValue("Jun");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(9);
            myCell.setCellValue("Jul");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(10);
            myCell.setCellValue("Agus");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(11);
            myCell.setCellValue("Sep");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(12);
            myCell.setCellValue("Okt");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(13);
            myCell.setCellValue("Nop");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(14);
            myCell.setCellValue("Des");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(15);
            myCell.setCellValue("Rata2");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(16);
            myCell.setCellValue("Jan");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(17);
            myCell.setCellValue("Feb");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(18);
            myCell.setCellValue("Mar");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(19);
            myCell.setCellValue("Apr");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(20);
            myCell.setCellValue("Mei");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(21);
            myCell.setCellValue("Jun");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(22);
            myCell.setCellValue("Jul");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(23);
            myCell.setCellValue("Agus");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(24);
            myCell.setCellValue("Sep");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(25);
            myCell.setCellValue("Okt");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(26);
            myCell.setCellValue("Nop");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(27);
            myCell.setCellValue("Des");
            myCell.setCellStyle(cs3);
            myCell = myRow.createCell(28);
            myCell.setCellValue("Rata2");
            myCell.setCellStyle(cs3);

            // POI column widths are in 1/256 of a character, so each entry is a width in
            // characters. The 29 entries line up with columns 0–28, giving 45 characters to the
            // location column and 8 to each month or average column.
            Integer[] uku = {45,10,18,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8};
            for (int i = 0; i < uku.length; i++) {
                worksheet.setColumnWidth(i, 256 * uku[i]);
            }

            // `mRow` is incremented before each row is created, so the data begins at row 4,
            // directly under the header. Each contract in `list` gives exactly one row.
            mRow = 3;
            for (Kontrak k : list) {
                // The month counters are reset for each contract so that one row's count does not
                // leak into the next.
                bcv = 0; ccv = 0;
                mRow++;
                myRow = worksheet.createRow(mRow);
                myCell = myRow.createCell(0);
                myCell.setCellValue(k.getCustomer().getBagian());
                myCell = myRow.createCell(1);
                myCell.setCellValue(k.getCopyvolume().getTipe());
                myCell = myRow.createCell(2);
                myCell.setCellValue(k.getCopyvolume().getSerie());
                myCell.setCellStyle(cs3);
                
                // Columns 3–14 take the twelve "b" monthly values in calendar order, each
                // formatted as a whole number with thousands separators.
                myCell = myRow.createCell(3);
                myCell.setCellValue(k.getBjan());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(4);
                myCell.setCellValue(k.getBfeb());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(5);
                myCell.setCellValue(k.getBmar());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(6);
                myCell.setCellValue(k.getBapr());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(7);
                myCell.setCellValue(k.getBmei());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(8);
                myCell.setCellValue(k.getBjun());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(9);
                myCell.setCellValue(k.getBjul());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(10);
                myCell.setCellValue(k.getBags());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(11);
                myCell.setCellValue(k.getBsep());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(12);
                myCell.setCellValue(k.getBokt());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(13);
                myCell.setCellValue(k.getBnop());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(14);
                myCell.setCellValue(k.getBdes());
                myCell.setCellStyle(cs);
                
                // The average divides by the number of months above zero, not by twelve. For
                // example, Jan 100, Mar 200 and every other month 0 gives 300 / 2 = 150.
                myCell = myRow.createCell(15);
                if (k.getBjan()>0) {bcv++;}
                if (k.getBfeb()>0) {bcv++;}
                if (k.getBmar()>0) {bcv++;}
                if (k.getBapr()>0) {bcv++;}
                if (k.getBmei()>0) {bcv++;}
                if (k.getBjun()>0) {bcv++;}
                if (k.getBjul()>0) {bcv++;}
                if (k.getBags()>0) {bcv++;}
                if (k.getBsep()>0) {bcv++;}
                if (k.getBokt()>0) {bcv++;}
                if (k.getBnop()>0) {bcv++;}
                if (k.getBdes()>0) {bcv++;}
                Double brata = k.getBjan() + k.getBfeb() + k.getBmar() + k.getBapr() + k.getBmei() 
            + k.getBjun() + k.getBjul() + k.getBags() + k.getBsep() + k.getBokt() + k.getBnop() + k.getBdes();
                // When the sum is not above zero, the sum itself is written, which avoids dividing
                // by a count of zero. A row with no usage therefore shows 0.
                if (brata>0) {
                    myCell.setCellValue(brata/bcv);
                } else {
                    myCell.setCellValue(brata);
                }
                myCell.setCellStyle(cs);
                    
                // Columns 16–27 repeat the same layout with the "c" monthly values.
                myCell = myRow.createCell(16);
                myCell.setCellValue(k.getCjan());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(17);
                myCell.setCellValue(k.getCfeb());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(18);
                myCell.setCellValue(k.getCmar());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(19);
                myCell.setCellValue(k.getCapr());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(20);
                myCell.setCellValue(k.getCmei());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(21);
                myCell.setCellValue(k.getCjun());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(22);
                myCell.setCellValue(k.getCjul());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(23);
                myCell.setCellValue(k.getCags());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(24);
                myCell.setCellValue(k.getCsep());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(25);
                myCell.setCellValue(k.getCokt());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(26);
                myCell.setCellValue(k.getCnop());
                myCell.setCellStyle(cs);
                myCell = myRow.createCell(27);
                myCell.setCellValue(k.getCdes());
                myCell.setCellStyle(cs);

                // The second average follows the same rule as the first: the sum divided by the
                // count of months above zero, or the sum itself when that sum is not positive.
                myCell = myRow.createCell(28);
                if (k.getCjan()>0) {ccv++;}
                if (k.getCfeb()>0) {ccv++;}
                if (k.getCmar()>0) {ccv++;}
                if (k.getCapr()>0) {ccv++;}
                if (k.getCmei()>0) {ccv++;}
                if (k.getCjun()>0) {ccv++;}
                if (k.getCjul()>0) {ccv++;}
                if (k.getCags()>0) {ccv++;}
                if (k.getCsep()>0) {ccv++;}
                if (k.getCokt()>0) {ccv++;}
                if (k.getCnop()>0) {ccv++;}
                if (k.getCdes()>0) {ccv++;}
                Double crata = k.getCjan() + k.getCfeb() + k.getCmar() + k.getCapr() + k.getCmei() 
            + k.getCjun() + k.getCjul() + k.getCags() + k.getCsep() + k.getCokt() + k.getCnop() + k.getCdes();
                if (crata>0) {
                    myCell.setCellValue(crata/ccv);
                } else {
                    myCell.setCellValue(crata);
                }
                myCell.setCellStyle(cs);
            }
            
            // The whole workbook is serialised into the stream opened at the top of the `try`. If
            // writing fails, the `IOException` leaves a truncated file behind.
            workbook.write(fileOut);
            fileOut.flush();
        } catch (IOException e) {
            // `showAndWait` blocks until the user closes the dialog. The `return` then skips
            // opening a file that may be incomplete.
            result = new Alert(Alert.AlertType.ERROR, e.getMessage()).showAndWait();
            return;
        }
        // Runs only after the `try` block has closed the stream, so the workbook is fully on disk
        // when it is opened.
        MyLib.OpenFile(namafile);
    }
    
}
