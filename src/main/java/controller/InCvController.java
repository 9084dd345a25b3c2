/*
 * Drives a JavaFX form that inserts, updates and deletes Copyvolume records, using DAO beans taken
 * from the Spring context. Pressing Enter in the serial or customer field fills the tblCari popup
 * from sewaDAO.findCari, filtered by rbLap or rbTarik. Picking a popup row copies that Sewa into
 * the form, loads the latest counters through cvAkhir and lists matching records in tblData. The
 * string sket is shared mode state: every handler sets it just before calling setFillTableCari,
 * setFillTable or simpan, which branch on it. Double-clicking a tblData row sets the hidden txtId,
 * and simpan then chooses insert, update or delete from txtId and sket before clearing the form
 * and reloading the table with "refresh".
 */
package controller;

import dao.interfc.CopyvolumeDAO;
import dao.interfc.CustomerDAO;
import dao.interfc.SewaDAO;

import entity.Copyvolume;
import entity.Customer;
import entity.Sewa;

import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import lib.FormatTextField;
import lib.MyLib;

import org.springframework.context.ApplicationContext;

import provider.ApplicationContextProvider;

/**
 * Field initializers run when the FXML loader constructs the controller, before initialize, so the
 * three DAO beans are fetched once per controller instance.
 */
public class InCvController implements Initializable {
    /**
     * If getApplicationContext returns null, the getBean calls on the next lines throw and the
     * controller cannot be created.
     */
    ApplicationContext context = ApplicationContextProvider.getInstance().
            getApplicationContext();
    CopyvolumeDAO copyvolumeDAO = context.getBean(CopyvolumeDAO.class);
    SewaDAO sewaDAO = context.getBean(SewaDAO.class);
    CustomerDAO customerDAO = context.getBean(CustomerDAO.class);
    
    /**
     * sket is the mode read by setFillTableCari, setFillTable and simpan. sfield is scratch text
     * for the key-released checks. kolom is the search column chosen in setFillTable. The
     * remaining strings are form values that getField copies for simpan.
     */
    private String sket, sfield, kolom, 
        kodecust, tipe, serie, thn, bln, kwitansi, ket;
    /**
     * Filled by getField; tglkwit becomes null when the Tgl Kwitansi field is empty.
     */
    private Date tglmasuk, tglkwit;
    java.sql.Date itglmasuk, itglkwit;
    private String customer;
    /**
     * hitPersen and getFieldNumeric both write cvlama, cvcolorlama, cvbaru and cvcolor, so these
     * values come from whichever ran last. Only getFieldNumeric writes per.
     */
    private Double cvbaru, cvcolor, per, cvlama, cvcolorlama, cvOld, cvNew, Mper;
    /**
     * kolom2 and kategori2 are the column and text sent to sewaDAO.findCari. mbln and mthn hold
     * the current date as "/MM" and "/yyyy"; initialize sets them and ft.date receives them.
     */
    private String kolom2, kategori2, mbln, mthn;
    final FormatTextField ft = new FormatTextField();
    private List<Copyvolume> listcv;
    private List<Customer> listC;
    
    /**
     * Holds the answer of the most recent Alert; only btnHapusAction inspects it.
     */
    Optional<ButtonType> result;
    
    @FXML
    private RadioButton rbLap, rbTarik;
    @FXML
    private TextField txtId, txtNoserie, txtTipe, txtCustomer, txtKodecust,
            dCvlama, dCvbaru, dCvcolorlama, dCvcolorbaru, dPersen,
            txtThn, txtBln, txtKwitansi, txtTglmasuk, txtTglkwitansi, txtKet,
            txtCari;
    @FXML
    private TableView tblCari, tblData;
    @FXML
    private ComboBox cboPilihan;
    @FXML
    private Button btnSimpan, btnHapus;

    /**
     * The selected radio button is read later by setFillTableCari. If neither is selected, the
     * popup comes up empty.
     */
    @FXML
    private void rbLapAction() {
        txtNoserie.requestFocus();
    }

    @FXML
    private void rbTarikAction() {
        txtNoserie.requestFocus();
    }
    
    /**
     * Enter opens the popup, searching Sewa rows by customer name; F2 clears the field.
     */
    @FXML
    private void customerKeyPressed(KeyEvent evt) {
        if(evt.getCode() == KeyCode.ENTER) {
            sket = "namaEnter";
            setFillTableCari();
        } else if(evt.getCode() == KeyCode.F2) {
            txtCustomer.setText("");
        }
    }

    /**
     * Enter opens the popup, searching by serial; F2 clears the field.
     */
    @FXML
    private void serieKeyPressed(KeyEvent evt) {
        if(evt.getCode() == KeyCode.ENTER) {
            sket = "serieEnter";
            setFillTableCari();
        } else if(evt.getCode() == KeyCode.F2) {
            txtNoserie.setText("");
        }
    }
    
    @FXML
    private void cvbaruKeyPressed(KeyEvent evt) {
        ft.numeric(dCvbaru, dCvcolorbaru, evt);
    }

    @FXML
    private void cvbaruKeyReleased() {
        // Thousands dots are removed first, so "1.250" is checked as "1250". The recalculation is
        // skipped while the field is empty or MyLib.isNumeric rejects it.
        sfield = dCvbaru.getText().replaceAll("\\.", "");
        if(!sfield.isEmpty() && MyLib.isNumeric(sfield)) {
            hitPersen();
        }
    }

    @FXML
    private void cvcolorKeyPressed(KeyEvent evt) {
        ft.numeric(dCvcolorbaru, txtThn, evt);
    }

    @FXML
    private void cvcolorKeyReleased() {
        sfield = dCvcolorbaru.getText().replaceAll("\\.", "");
        if(!sfield.isEmpty() && MyLib.isNumeric(sfield)) {
            hitPersen();
        }
    }
    
    /**
     * Sets dPersen to the floored percent change from the old counter total to the new one.
     * Example: old 1,000 B/W plus 200 color gives 1,200; new 1,500 plus 300 gives 1,800;
     * (1800-1200)/1200*100 is 50, shown as "50". A drop from 1,200 to 1,100 gives -8.33, which
     * Math.floor turns into -9, not -8.
     */
    private void hitPersen() {
        cvlama = Double.parseDouble(MyLib.replaceToNumeric(dCvlama.getText()));
        cvcolorlama = Double.parseDouble(
                MyLib.replaceToNumeric(dCvcolorlama.getText()));
        cvbaru = Double.parseDouble(MyLib.replaceToNumeric(dCvbaru.getText()));
        cvcolor = Double.parseDouble(
                MyLib.replaceToNumeric(dCvcolorbaru.getText()));
        // Totals add the B/W counter to the color counter, matching the "CV B/W" and "CV Color"
        // table columns.
        cvOld = cvlama + cvcolorlama;
        cvNew = cvbaru + cvcolor;
        // With no previous reading the result is "0" rather than a division by zero; in edit mode
        // (txtId set) no previous reading is loaded, so the stored percent is kept. If the new
        // total is not above zero, dPersen keeps its old text.
        if(cvOld == 0) {
            if(txtId.getText().isEmpty()) {
                dPersen.setText("0");
            }
        } else if(cvNew > 0) {
            dPersen.setText(MyLib.fAngka(
                    Math.floor(((cvNew - cvOld) / cvOld) * 100), "#,##0"));
        }
    }
    
    private Double bulat(double r) {
        int decimalPlace = 0;
        BigDecimal bd = new BigDecimal(r);
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_DOWN);
        r = bd.doubleValue();
        System.out.println(r);
        return null;
    }

    @FXML
    private void persenKeyPressed(KeyEvent evt) {
        ft.numeric(dPersen, txtThn, evt);
    }

    @FXML
    private void thnKeyPressed(KeyEvent evt) {
        ft.text(txtThn, txtBln, evt);
    }

    @FXML
    private void thnKeyReleased() {
        ft.text(txtThn, txtBln, 2);
    }

    @FXML
    private void blnKeyPressed(KeyEvent evt) {
        ft.text(txtBln, txtKwitansi, evt);
    }

    @FXML
    private void blnKeyReleased() {
        ft.text(txtBln, txtKwitansi, 2);
    }

    /**
     * Enter lists every record with this kwitansi in tblData, whatever cboPilihan shows, and then
     * moves to the Tgl Masuk field.
     */
    @FXML
    private void kwitansiKeyPressed(KeyEvent evt) {
        if(evt.getCode() == KeyCode.ENTER) {
            sket = "kwitansiEnter";
            setFillTable();
            txtTglmasuk.requestFocus();
        } else if(evt.getCode() == KeyCode.F2) {
            txtKwitansi.setText("");
        }
    }

    @FXML
    private void kwitansiKeyReleased() {
        ft.text(txtKwitansi, 12);
        // A lookup runs after every key release once the text is longer than four characters.
        // Typing "KW-0012" therefore queries at the fifth, sixth and seventh characters.
        sfield = txtKwitansi.getText();
        if(sfield.length() > 4) {
            sket = "kwitansiEnter";
            setFillTable();
        }
    }

    @FXML
    private void tglmasukKeyPressed(KeyEvent evt) {
        ft.date(txtTglmasuk, txtTglkwitansi, mbln, mthn, evt);
    }

    @FXML
    private void tglmasukKeyReleased() {
        ft.date(txtTglmasuk);
    }

    @FXML
    private void tglkwitansiKeyPressed(KeyEvent evt) {
        ft.date(txtTglkwitansi, txtKet, mbln, mthn, evt);
    }

    @FXML
    private void tglkwitansiKeyReleased() {
        ft.date(txtTglkwitansi);
    }

    @FXML
    private void ketKeyPressed(KeyEvent evt) {
        ft.text(txtKet, btnSimpan, evt);
    }

    @FXML
    private void ketKeyReleased() {
        ft.text(txtKet, 50);
    }

    @FXML
    private void btnSimpanAction() {
        simpanAction();
    }
    
    @FXML
    private void btnSimpanKeyPressed(KeyEvent evt) {
        if(evt.getCode() == KeyCode.ENTER) {
            simpanAction();
        }
    }

    /**
     * cekKode only checks that the serial is not blank, though it parses the counters too. sket is
     * set to "update", but simpan inserts anyway whenever txtId is empty.
     */
    private void simpanAction() {
        if (cekKode()) {
            sket = "update";
            simpan();
        } else {
            result = new Alert(Alert.AlertType.INFORMATION, 
                    "No.Serie/No.Kwitansi Belum Di Isi").showAndWait();
        }
    }

    /**
     * Delete needs a loaded record. txtId is set only by getTable and cleared by simpan.
     */
    @FXML
    private void btnHapusAction() {
        if(!txtId.getText().isEmpty()) {
            result = new Alert(Alert.AlertType.CONFIRMATION, 
                    "Yakin Mau Hapus No.Kwitansi : "+
                    txtKwitansi.getText()).showAndWait();
            // A closed dialog gives an empty Optional, and Cancel gives a different ButtonType.
            // Both return focus without deleting.
            if(result.isPresent() && result.get() == ButtonType.OK) {
                sket = "hapus";
                simpan();
            } else {
                txtNoserie.requestFocus();
            }
        } else {
            result = new Alert(Alert.AlertType.INFORMATION, 
                    "No.Serie/No.Kwitansi Belum Di Isi").showAndWait();
        }
    }

    /**
     * A double-click takes the selected popup row; tblcariKeyPressed does the same on Enter.
     */
    @FXML
    private void tblcariMouseClicked(MouseEvent event) {
        if(event.getClickCount() == 2) {
            getTableCari();
        }
    }
    
    @FXML
    private void tblcariKeyPressed(KeyEvent evt) {
        if(evt.getCode() == KeyCode.ENTER) {
            getTableCari();
        }
    }

    /**
     * A double-click loads the selected record into the form for editing.
     */
    @FXML
    private void tbldataMouseClicked(MouseEvent event) {
        if(event.getClickCount() == 2) {
            getTable();
        }
    }

    @FXML
    private void pilihanAction() {
        // Only "Tgl Kwitansi" and "Tgl Masuk" start with "Tgl". Choosing one fills the search box
        // with today's date as dd/MM/yyyy; any other option clears it. Every option has at least
        // three characters, so substring(0,3) does not throw.
        if(cboPilihan.getValue().toString().substring(0,3).equals("Tgl")) {
            txtCari.setText(MyLib.fTgl(new Date(), "dd/MM/yyyy"));
        } else {
            txtCari.setText("");
        }
        
        txtCari.requestFocus();
    }

    @FXML
    private void cariKeyPressed(KeyEvent evt) {
        if(evt.getCode() == KeyCode.ENTER) {
            // For a date option, ft.date receives the search text together with mbln and mthn
            // before the search runs with sket "cari".
            if(cboPilihan.getValue().toString().substring(0,3).equals("Tgl")) {
                ft.date(txtCari, mbln, mthn);
            }
            sket = "cari";
            setFillTable();
        } else if(evt.getCode() == KeyCode.F2) {
            txtCari.setText("");
        }
    }
    
    /**
     * Expects sket to be "namaEnter" or "serieEnter". For any other value, kolom2 and kategori2
     * keep whatever the previous call left in them.
     */
    private void setFillTableCari() {
        tblCari.setVisible(true);
        tblCari.requestFocus();
        final ObservableList sewa = FXCollections.observableArrayList();
        
        if(sket.equals("namaEnter")) {
            // The two search modes place the popup at different heights: 95 for a name search, 67
            // for a serial search.
            tblCari.setLayoutY(95);
            kolom2 = "nama";
            kategori2 = txtCustomer.getText();
        } else if(sket.equals("serieEnter")) {
            kolom2 = "serie";
            kategori2 = txtNoserie.getText();
            tblCari.setLayoutY(67);
        }
        // rbLap passes an empty first argument to findCari and rbTarik passes "not"; the filter
        // column and text are the same for both.
        if(rbLap.isSelected()) {
            sewa.addAll(sewaDAO.findCari("", kolom2, kategori2));
        } else if(rbTarik.isSelected()) {
            sewa.addAll(sewaDAO.findCari("not", kolom2, kategori2));
        }
        
        tblCari.setItems(sewa);
        
        // Columns are rebuilt on every call. getColumns().setAll replaces the old ones, so they do
        // not pile up.
        TableColumn serieCol = new TableColumn("No.Serie");
        serieCol.setCellValueFactory(new PropertyValueFactory<>("serie"));
        serieCol.setPrefWidth(110);
        
        TableColumn tipeCol = new TableColumn("Tipe");
        tipeCol.setCellValueFactory(new PropertyValueFactory<>("tipe"));
        tipeCol.setPrefWidth(70);
        
        TableColumn namaCol = new TableColumn("Customer");
        // The name and bln values come from the Sewa's linked Customer, not from fields on Sewa
        // itself.
        namaCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Sewa, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Sewa, String> param) {
                return new SimpleStringProperty(param.getValue().getCustomer().getNama());
            }
        });
        namaCol.setPrefWidth(250);
        
        TableColumn blnCol = new TableColumn("Bln");
        blnCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Sewa, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Sewa, String> param) {
                return new SimpleStringProperty(param.getValue().getCustomer().getBln());
            }
        });
        blnCol.setPrefWidth(40);
        
        tblCari.getColumns().setAll(serieCol, tipeCol, namaCol, blnCol);
        // Selecting the first row lets Enter pick the top match straight away, because the popup
        // already has focus.
        tblCari.getSelectionModel().selectFirst();
    }
    
    /**
     * Takes the selected row. With an empty popup there is none, and nothing happens.
     */
    private void getTableCari() {
        ObservableList<Sewa> sewa;
        sewa = tblCari.getSelectionModel().getSelectedItems();
        if(sewa.isEmpty()) {
            return;
        }
        // Only the first selected item is used. These fields must be set before cvAkhir, which
        // reads txtKodecust, and before setFillTable, which reads txtNoserie.
        txtNoserie.setText(sewa.get(0).getSerie());
        txtTipe.setText(sewa.get(0).getTipe());
        txtCustomer.setText(sewa.get(0).getCustomer().getNama());
        txtKodecust.setText(sewa.get(0).getCustomer().getKodecust());
        cvAkhir();
        dCvbaru.requestFocus();
        // sket is still "namaEnter" or "serieEnter" at this point. Both run findSerie on the
        // serial just copied, so a name search also lists records by serial.
        setFillTable();
        tblCari.setVisible(false);
    }
    
    /**
     * The first Copyvolume returned for the customer code supplies the previous B/W and color
     * counters. With no earlier record both become "0", so hitPersen shows "0" for a new entry.
     */
    private void cvAkhir() {
        listcv = (List<Copyvolume>) copyvolumeDAO.cvAkhir(txtKodecust.getText());
        if(!listcv.isEmpty()) {
            dCvlama.setText(MyLib.fAngka(listcv.get(0).getCvbaru(), "#,##0"));
            dCvcolorlama.setText(MyLib.fAngka(listcv.get(0).getCvcolor(), 
                    "#,##0"));
        } else {
            dCvlama.setText("0");
            dCvcolorlama.setText("0");
        }
    }
    
    private void setFillTable() {
        // Each option of cboPilihan maps to its column name.
        switch(cboPilihan.getValue().toString()) {
            case "Kode Customer": kolom = "kodecust"; break;
            case "Customer": kolom = "nama"; break;
            case "Keterangan": kolom = "ket"; break;
            case "No.Kwitansi": kolom = "kwitansi"; break;
            case "No.Serie": kolom = "serie"; break;
            case "Tipe": kolom = "tipe"; break;
            case "Tgl Kwitansi": kolom = "tglkwit"; break;
            case "Tgl Masuk": kolom = "tglmasuk"; break;
        }

        final ObservableList cv = FXCollections.observableArrayList();

        // Only "cari", "kwitansiEnter", "serieEnter", "namaEnter" and "refresh" load rows. Any
        // other mode leaves the table empty.
        switch(sket) {
            // A date search parses the search text with MyLib.ftgl. On a ParseException the error
            // is logged and an alert is shown, and tblData is given the empty list.
            case "cari":
                if(cboPilihan.getValue().toString().substring(0,3).
                        equals("Tgl")) {
                    try {
                        cv.addAll(copyvolumeDAO.findTgl(kolom, 
                                MyLib.ftgl(txtCari.getText())));
                    } catch(ParseException ex) {
                        Logger.getLogger(InCvController.class.getName()).
                                log(Level.SEVERE, null, ex);
                        result = new Alert(Alert.AlertType.INFORMATION,
                                "Tgl Salah : " + txtCari.getText()).showAndWait();
                    }
                } else {
                    // Any other option searches the mapped column for the typed text.
                    cv.addAll(copyvolumeDAO.findCari(kolom, txtCari.getText()));
                }
                break;
            case "kwitansiEnter":
                cv.addAll(copyvolumeDAO.findCari("kwitansi", txtKwitansi.getText()));
                break;
            // Both modes search by the serial in txtNoserie; the customer name is never used here.
            case "serieEnter":
            case "namaEnter":
                cv.addAll(copyvolumeDAO.findSerie(txtNoserie.getText()));
                break;
            case "refresh":
                cv.addAll(copyvolumeDAO.dataRefresh());
                break;
        }

        // Each call gives tblData a fresh list, which replaces every row and drops the current
        // selection.
        tblData.setItems(cv);

        TableColumn serieCol = new TableColumn("No.Serie");
        serieCol.setCellValueFactory(new PropertyValueFactory<>("serie"));
        serieCol.setPrefWidth(100);

        TableColumn tipeCol = new TableColumn("Tipe");
        tipeCol.setCellValueFactory(new PropertyValueFactory<>("tipe"));
        tipeCol.setPrefWidth(60);

        TableColumn kodecustCol = new TableColumn("Kode Customer");
        kodecustCol.setCellValueFactory(new PropertyValueFactory<>("kodecust"));
        kodecustCol.setPrefWidth(100);

        TableColumn cvCol = new TableColumn("CV B/W");
        cvCol.setCellValueFactory(new PropertyValueFactory<>("cvbaru"));
        cvCol.setPrefWidth(60);
        // right-aligned numbers formatted as #,##0
        cvCol.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        if(item != null) {
                            setText(MyLib.fAngka(Double.
                                    parseDouble(item.toString()), "#,##0"));
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setAlignment(Pos.TOP_RIGHT);
                return cell;
            }
        });

        TableColumn colorCol = new TableColumn("CV Color");
        colorCol.setCellValueFactory(new PropertyValueFactory<>("cvcolor"));
        colorCol.setPrefWidth(65);
        colorCol.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        if(item != null) {
                            setText(MyLib.fAngka(Double.
                                    parseDouble(item.toString()), "#,##0"));
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setAlignment(Pos.TOP_RIGHT);
                return cell;
            }
        });

        TableColumn perCol = new TableColumn("Persen");
        perCol.setCellValueFactory(new PropertyValueFactory<>("per"));
        perCol.setPrefWidth(50);
        perCol.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        if(item != null) {
                            setText(MyLib.fAngka(Double.
                                    parseDouble(item.toString()), "#,##0"));
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setAlignment(Pos.TOP_RIGHT);
                return cell;
            }
        });

        TableColumn thnCol = new TableColumn("Thn");
        thnCol.setCellValueFactory(new PropertyValueFactory<>("thn"));
        thnCol.setPrefWidth(30);

        TableColumn blnCol = new TableColumn("Bln");
        blnCol.setCellValueFactory(new PropertyValueFactory<>("bln"));
        blnCol.setPrefWidth(30);

        TableColumn kwitansiCol = new TableColumn("Kwitansi");
        kwitansiCol.setCellValueFactory(new PropertyValueFactory<>("kwitansi"));
        kwitansiCol.setPrefWidth(60);

        TableColumn tglmasukCol = new TableColumn("Tgl Masuk");
        tglmasukCol.setPrefWidth(75);
        tglmasukCol.setCellValueFactory(new PropertyValueFactory("tglmasuk"));
        // Rebuilds the value's text from yyyy-MM-dd order into dd/MM/yyyy by taking characters
        // 8-10, 5-7 and 0-4. tglkwitCol does the same; null shows as blank.
        tglmasukCol.setCellFactory(new Callback<TableColumn, TableCell>() {

            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        if(item != null) {
                            setText(
                                item.toString().substring(8,10)+"/"+
                                item.toString().substring(5,7)+"/"+
                                item.toString().substring(0,4));
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setAlignment(Pos.TOP_RIGHT);
                return cell;
            }
        });

        TableColumn tglkwitCol = new TableColumn("Tgl Kwitansi");
        tglkwitCol.setPrefWidth(70);
        tglkwitCol.setCellValueFactory(new PropertyValueFactory("tglkwit"));
        tglkwitCol.setCellFactory(new Callback<TableColumn, TableCell>() {

            @Override
            public TableCell call(TableColumn param) {
                TableCell cell = new TableCell() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        if(item != null) {
                            setText(
                                item.toString().substring(8,10)+"/"+
                                item.toString().substring(5,7)+"/"+
                                item.toString().substring(0,4));
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setAlignment(Pos.TOP_RIGHT);
                return cell;
            }
        });

        TableColumn ketCol = new TableColumn("Keterangan");
        ketCol.setCellValueFactory(new PropertyValueFactory<>("ket"));
        ketCol.setPrefWidth(300);

        TableColumn namaCol = new TableColumn("Customer");
        namaCol.setCellValueFactory(new PropertyValueFactory<>("nama"));
        namaCol.setPrefWidth(200);

        // The display order differs from the order the columns are built in: dates and customer
        // come first, and kodecust and ket come last.
        tblData.getColumns().setAll(tglmasukCol, tglkwitCol, namaCol,
                serieCol, tipeCol, thnCol, blnCol, kwitansiCol, cvCol, colorCol, perCol,
                kodecustCol, ketCol);
    }

    /**
     * Hides the popup, then reloads the selected row through findId so the form shows the stored
     * values. txtId is set before that lookup, so the form switches to edit mode even if findId
     * returns nothing.
     */
    public void getTable() {
        tblCari.setVisible(false);
        ObservableList<Copyvolume> cv;
        cv = tblData.getSelectionModel().getSelectedItems();
        if(cv.isEmpty()) {
            return;
        }
        txtId.setText(String.valueOf(cv.get(0).getId()));
        listcv = (List<Copyvolume>) copyvolumeDAO.findId(cv.get(0).getId());
        if(!listcv.isEmpty()) {
            txtNoserie.setText(listcv.get(0).getSerie());
            txtKodecust.setText(listcv.get(0).getKodecust());
            txtCustomer.setText(listcv.get(0).getNama());
            txtTipe.setText(listcv.get(0).getTipe());
            dCvbaru.setText(MyLib.fAngka(listcv.get(0).getCvbaru(), "#,##0"));
            dCvcolorbaru.setText(MyLib.fAngka(listcv.get(0).getCvcolor(), 
                    "#,##0"));
            dPersen.setText(MyLib.fAngka(listcv.get(0).getPer(), "#,##0"));
            txtThn.setText(listcv.get(0).getThn());
            txtBln.setText(listcv.get(0).getBln());
            txtKwitansi.setText(listcv.get(0).getKwitansi());
            // A missing date shows as an empty field rather than going through MyLib.fTgl.
            if(listcv.get(0).getTglkwit() == null) {
                txtTglkwitansi.setText("");
            } else {
                txtTglkwitansi.setText(
                        MyLib.fTgl(listcv.get(0).getTglkwit(), "dd/MM/yyyy"));
            }
            if(listcv.get(0).getTglmasuk() == null) {
                txtTglmasuk.setText("");
            } else {
                txtTglmasuk.setText(
                        MyLib.fTgl(listcv.get(0).getTglmasuk(), "dd/MM/yyyy"));
            }
            txtKet.setText(listcv.get(0).getKet());
        }
        // The previous-reading fields are zeroed in edit mode. A change to the new counters then
        // keeps the loaded percent (see hitPersen).
        dCvlama.setText("0");
        dCvcolorlama.setText("0");
        // Edit mode: the save button reads "Ubah", delete is enabled, and kode customer and tipe
        // become editable, undoing btnDisable.
        btnSimpan.setText("Ubah");
        btnHapus.setDisable(false);
        txtKodecust.setEditable(true);
        txtTipe.setEditable(true);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // pilihan must run before setFillTable, because setFillTable and pilihanAction both read
        // cboPilihan's value. kosong puts "0" in the counter fields so later parsing has numbers
        // to read.
        pilihan();
        txtId.setVisible(false);
        btnDisable();
        kosong();

        // Sets the popup's fixed size and horizontal position. Its vertical position is set per
        // search in setFillTableCari.
        tblCari.setVisible(false);
        tblCari.setPrefHeight(130);
        tblCari.setLayoutX(85);
        tblCari.setPrefWidth(480);
        txtCari.setText(MyLib.fTgl(new Date(), "dd/MM/yyyy"));
        txtTglmasuk.setText(MyLib.fTgl(new Date(), "dd/MM/yyyy"));
        txtTglkwitansi.setText(MyLib.fTgl(new Date(), "dd/MM/yyyy"));

        // The first fill uses dataRefresh, not the search box, even though the search box holds
        // today's date.
        sket = "refresh";
        setFillTable();
        // These are computed after the first table fill. They are only needed by key handlers,
        // which cannot run before initialize returns.
        mbln = MyLib.fTgl(new Date(), "/MM");
        mthn = MyLib.fTgl(new Date(), "/yyyy");
        
        dCvlama.setAlignment(Pos.CENTER_RIGHT);
        dCvbaru.setAlignment(Pos.CENTER_RIGHT);
        dCvcolorlama.setAlignment(Pos.CENTER_RIGHT);
        dCvcolorbaru.setAlignment(Pos.CENTER_RIGHT);
        dPersen.setAlignment(Pos.CENTER_RIGHT);
    }

    private void pilihan() {
        cboPilihan.getItems().addAll("Customer", "Keterangan", "Kode Customer", 
                "No.Kwitansi", "No.Serie", "Tipe", "Tgl Kwitansi", 
                "Tgl Masuk");
        // The default "Tgl Masuk" matches the date initialize puts in txtCari.
        cboPilihan.setValue("Tgl Masuk");
    }

    /**
     * Parses all counters as a side effect. A serial of only spaces counts as empty because of
     * trim.
     */
    boolean cekKode() {
        getFieldNumeric();
        return !txtNoserie.getText().trim().isEmpty();
    }
        
    /**
     * Insert mode: save enabled, delete disabled, and kode customer and tipe read-only, so those
     * two normally come only from a popup pick.
     */
    private void btnDisable() {
        btnSimpan.setDisable(false);
        btnHapus.setDisable(true);
        txtKodecust.setEditable(false);
        txtTipe.setEditable(false);
    }

    /**
     * Returns false when a date cannot be parsed. The fields after it then keep the values from an
     * earlier call.
     */
    private boolean getField() {
        try {
            kodecust = txtKodecust.getText();
            serie = txtNoserie.getText();
            tipe = txtTipe.getText();
            customer = txtCustomer.getText();
            thn = txtThn.getText();
            bln = txtBln.getText();
            kwitansi = txtKwitansi.getText();
            ket = txtKet.getText();
            tglmasuk = MyLib.ftgl(txtTglmasuk.getText());
            // An empty or null Tgl Kwitansi becomes null. Tgl Masuk has no such case and is always
            // passed to MyLib.ftgl.
            if(txtTglkwitansi.getText() == null) {
                tglkwit = null;
            } else if(txtTglkwitansi.getText().isEmpty()) {
                tglkwit = null;
            } else {
                tglkwit = MyLib.ftgl(txtTglkwitansi.getText());
            }
            // Counters are parsed only after both dates parse successfully.
            getFieldNumeric();
            return true;
        } catch (ParseException ex) {
            Logger.getLogger(InCvController.class.getName()).
                    log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * The same parsing as hitPersen, plus the percent field. kosong's "0" values parse to 0.0.
     */
    private void getFieldNumeric() {
        cvlama = Double.parseDouble(MyLib.replaceToNumeric(dCvlama.getText()));
        cvcolorlama = Double.parseDouble(
                MyLib.replaceToNumeric(dCvcolorlama.getText()));
        cvbaru = Double.parseDouble(MyLib.replaceToNumeric(dCvbaru.getText()));
        cvcolor = Double.parseDouble(
                MyLib.replaceToNumeric(dCvcolorbaru.getText()));
        per = Double.parseDouble(MyLib.replaceToNumeric(dPersen.getText()));
    }
    
    /**
     * Clears the entry fields and resets the counters and percent to "0". txtId, both dates and
     * the search box are left as they are.
     */
    private void kosong() {
        txtNoserie.setText("");
        txtTipe.setText("");
        txtCustomer.setText("");
        txtKodecust.setText("");
        dCvlama.setText("0");
        dCvcolorlama.setText("0");
        dCvbaru.setText("0");
        dCvcolorbaru.setText("0");
        dPersen.setText("0");
        txtThn.setText("");
        txtBln.setText("");
        txtKwitansi.setText("");
        txtKet.setText("");
    }
    
    /**
     * Writes nothing unless the customer code exists in the customer table, and, except for a
     * delete, the dates can be parsed; otherwise it only shows a message.
     */
    private void simpan() {
        // For sket "hapus" a failed date parse does not stop the method. The delete then uses the
        // id from txtId and whatever field values the earlier call left.
        if(!getField() && !sket.equals("hapus")) {
            result = new Alert(Alert.AlertType.INFORMATION,
                    "Tgl Masuk/Tgl Kwitansi Salah").showAndWait();
            return;
        }
        // The check uses the kodecust value copied by getField, so it applies to insert, update
        // and delete alike.
        listC = (List<Customer>) customerDAO.findKodecust(kodecust);
        if(!listC.isEmpty()) {
            Copyvolume c = new Copyvolume();
            c.setSerie(serie);
            c.setTipe(tipe);
            c.setNama(customer);
            c.setKodecust(kodecust);
            c.setCvbaru(cvbaru);
            c.setCvcolor(cvcolor);
            c.setPer(per);
            c.setThn(thn);
            c.setBln(bln);
            c.setKwitansi(kwitansi);
            c.setTglmasuk(tglmasuk);
            c.setTglkwit(tglkwit);
            c.setKet(ket);
            // An empty txtId means a new record. After inserting it, a new Customer with only thn,
            // bln and kodecust set is passed to customerDAO.update, with thn set to thn followed
            // by bln (thn "2" and bln "7" give "27").
            if(txtId.getText().isEmpty()) {
                copyvolumeDAO.insert(c);
                Customer cust = new Customer();
                cust.setThn(thn+bln);
                cust.setBln(bln);
                cust.setKodecust(kodecust);
                customerDAO.update(cust);
            } else {
                // The id comes from the hidden txtId set by getTable. sket picks update or delete,
                // and any other sket writes nothing.
                c.setId(Integer.parseInt(txtId.getText()));
                if(sket.equals("update")) {
                    copyvolumeDAO.update(c);
                } else if(sket.equals("hapus")) {
                    copyvolumeDAO.delete(c);
                }
                // After an update or delete the form goes back to insert mode.
                btnSimpan.setText("Input");
                btnDisable();
            }
            // Every successful path clears txtId and the fields, then reloads tblData with
            // dataRefresh. The dates stay as typed.
            txtNoserie.requestFocus();
            txtId.setText("");
            kosong();

            sket = "refresh";
            setFillTable();
        } else {
            // An unknown customer code leaves the form unchanged so it can be corrected.
            result = new Alert(Alert.AlertType.INFORMATION, 
                        "Kode Customer Tidak Ada").showAndWait();
        }
        
    }

}
