/*
 * Shows and prints monthly copy-volume reports for the month typed as MM/yyyy in txtBlnThn. The
 * search button fills tblData with per-tipe sums of cvbaru and cvcolor. The print buttons run
 * cetak, cetakCso or cetakMR, which query through query on one shared connection, write
 * fixed-width text to LPT1 and start a new page every 50 rows by calling their own heading method.
 * Print methods and headings share state through fields (bln, thn, mgrs, mh, mn, MBrs, os), so a
 * heading works only after its print method has set them. txtHal and txtNo set the first page
 * number and first row number, so printing can start partway through.
 */
package controller;

import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Objects;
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
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

import javax.sql.DataSource;

import lib.MyLib;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;

import provider.ApplicationContextProvider;

public class CPerblnController implements Initializable {

    ApplicationContext context = ApplicationContextProvider.getInstance().getApplicationContext();
    DataSource ds = (DataSource) context.getBean("dataSource");
    /**
     * Obtained once, when the controller is constructed, through Spring's DataSourceUtils, and
     * used by every query in this class.
     */
    Connection c = DataSourceUtils.getConnection(ds);
    ResultSet rs;
    /**
     * bln is the two-digit month and thn the two-digit year cut from txtBlnThn. sket is "semua" or
     * "belum" and decides whether cetak covers all rows or only those with an empty kwitansi. mgrs
     * is the dashed rule line.
     */
    private String bln, thn, msql, msqlt, msqltipe, mgrs, nama, sket;
    /**
     * MBrs counts rows on the current page, and a page break comes at 50. mh is the page number
     * shown in headings. mn is both the printed row number and the result-set row that is read.
     * Mno counts the per-tipe entries on a summary line.
     */
    int MHal, Mno, MBrs, mh, mn;
    private FileWriter os;
    Optional<ButtonType> result;
    @FXML
    private TextField txtBlnThn, txtHal, txtNo;
    @FXML
    private TableView tblData;
    @FXML
    private Button btnSearch, btnCetak, btnTagih, btnCso, btnMR;

    /**
     * ENTER skips the page and number fields and goes straight to the print button; F2 clears the
     * month.
     */
    @FXML
    private void blnthnKeyPressed(KeyEvent evt) {
        if (evt.getCode() == KeyCode.ENTER) {
            btnCetak.requestFocus();
        } else if (evt.getCode() == KeyCode.F2) {
            txtBlnThn.setText("");
        }
    }

    /**
     * ENTER moves on to the start-number field; F2 resets the start page to 1.
     */
    @FXML
    private void halKeyPressed(KeyEvent evt) {
        if (evt.getCode() == KeyCode.ENTER) {
            txtNo.requestFocus();
        } else if (evt.getCode() == KeyCode.F2) {
            txtHal.setText("1");
        }
    }

    @FXML
    private void noKeyPressed(KeyEvent evt) {
        if (evt.getCode() == KeyCode.ENTER) {
            btnCetak.requestFocus();
        } else if (evt.getCode() == KeyCode.F2) {
            txtNo.setText("1");
        }
    }

    @FXML
    private void btnSearchAction() {
        // Only emptiness is checked. Non-empty text shorter than 7 characters reaches the
        // substring calls in buildData and throws StringIndexOutOfBoundsException.
        if (!txtBlnThn.getText().isEmpty()) {
            buildData();
        } else {
            result = new Alert(Alert.AlertType.INFORMATION, "Thn/Bln Belum Di Isi").showAndWait();
        }
    }

    @FXML
    private void btnCetakAction() {
        // sket must be set before lap runs, because both cetak and judul read it.
        sket = "semua";
        lap();
    }

    @FXML
    private void btnTagihAction() {
        // "belum" restricts all three cetak queries to rows with an empty kwitansi and adds a
        // BELUM TAGIH line to each heading.
        sket = "belum";
        lap();
    }

    /**
     * Shared by both print buttons; after printing, focus returns to the month field, ready for
     * the next report.
     */
    private void lap() {
        if (!txtBlnThn.getText().isEmpty()) {
            cetak();
            txtBlnThn.requestFocus();
        } else {
            result = new Alert(Alert.AlertType.INFORMATION, "Thn/Bln Belum Di Isi").showAndWait();
        }
    }

    @FXML
    private void btnCsoAction() {
        if (!txtBlnThn.getText().isEmpty()) {
            cetakCso();
            txtBlnThn.requestFocus();
        } else {
            result = new Alert(Alert.AlertType.INFORMATION, "Thn/Bln Belum Di Isi").showAndWait();
        }
    }

    @FXML
    private void btnMRAction() {
        if (!txtBlnThn.getText().isEmpty()) {
            cetakMR();
            txtBlnThn.requestFocus();
        } else {
            result = new Alert(Alert.AlertType.INFORMATION, "Thn/Bln Belum Di Isi").showAndWait();
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Defaults to the current month in MM/yyyy, which is the layout every substring call in
        // this class depends on.
        txtBlnThn.setText(MyLib.fTgl(new Date(), "MM/yyyy"));
        txtHal.setText("1");
        txtNo.setText("1");
    }

    // Runs a query with the given values bound to its placeholders in order; closing the result
    // set closes its statement too
    private ResultSet query(String sql, String... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        ps.closeOnCompletion();
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are numbered from 1, so params[0] binds the first placeholder.
            ps.setString(i + 1, params[i]);
        }
        return ps.executeQuery();
    }

    /**
     * Replaces the table's columns and items with one row per tipe. Each row is a list of the
     * query's columns as strings, which the cell factories read by index 0, 1 and 2.
     */
    public void buildData() {
        // For 03/2024, bln is "03" (characters 0-1) and thn is "24" (characters 5-6). Both are
        // bound as strings.
        bln = txtBlnThn.getText().substring(0, 2);
        thn = txtBlnThn.getText().substring(5, 7);
        ObservableList data = FXCollections.observableArrayList();
        try {
            msql = "select tipe,sum(cvbaru) as cvbaru,sum(cvcolor) as cvcolor from copyvolume where bln=?"
                    + " AND thn=? "
                    + " GROUP BY tipe ORDER BY tipe";
            ResultSet rs = query(msql, bln, thn);
            TableColumn tipeCol = new TableColumn("Tipe");
            tipeCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList, String> param) {
                    return new SimpleStringProperty(param.getValue().get(0).toString());
                }
            });
            tipeCol.setPrefWidth(70);

            TableColumn baruCol = new TableColumn("CV Baru");
            baruCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList, String> param) {
                    // Sums come back as strings, so they are parsed to double before MyLib.fAngka
                    // formats them with pattern #,##0. Index 1 holds cvbaru and index 2 holds
                    // cvcolor.
                    return new SimpleStringProperty(MyLib.fAngka(Double.parseDouble(
                            param.getValue().get(1).toString()), "#,##0"));
                }
            });
            baruCol.setPrefWidth(82);

            TableColumn colorCol = new TableColumn("CV Color");
            colorCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList, String> param) {
                    return new SimpleStringProperty(MyLib.fAngka(Double.parseDouble(
                            param.getValue().get(2).toString()), "#,##0"));
                }
            });
            colorCol.setPrefWidth(82);
            // setAll replaces the columns, so repeated searches do not stack a second set of
            // columns.
            tblData.getColumns().setAll(tipeCol, baruCol, colorCol);
            while (rs.next()) {
                ObservableList<String> row = FXCollections.observableArrayList();
                // Copies each column in order, so list index i-1 holds SQL column i, matching the
                // indexes used by the cell factories.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                data.add(row);
            }
            rs.close();
            tblData.setItems(data);
        } catch (SQLException e) {
            System.out.println("Error on Building Data");
            result = new Alert(Alert.AlertType.ERROR, e.getMessage()).showAndWait();
        }
    }

    /**
     * Writes one page heading: the title, the page number mh, then the column titles between two
     * rule lines. It relies on os, mgrs, bln, mh and sket being set by cetak first. An IOException
     * is logged and not passed on, so the caller keeps printing.
     */
    private void judul() {
        try {
            // The month name comes from MyLib.bulan on the numeric month, and the four-digit year
            // from characters 3-6: 03/2024 gives MyLib.bulan(3) and "2024".
            os.write("LAPORAN COPY VOLUME BULAN " + MyLib.bulan(Integer.parseInt(bln)).toUpperCase() + " "
                    + txtBlnThn.getText().substring(3, 7));
            if (sket.equals("belum")) {
                os.write("\nBELUM TAGIH");
            }
            os.write("\nSENTOSA JAYA ABADI");
            os.write(MyLib.garis(" ", 65) + "Hal : " + mh + "\n");
            os.write(mgrs);
            os.write("NO   ");
            // CUSTOMER (8 characters) plus 42 padding fills the 50-character name column of the
            // detail lines, and TIPE plus 6 matches the 10-character tipe column.
            os.write("CUSTOMER");
            os.write(MyLib.garis(" ", 42) + "TIPE");
            os.write(MyLib.garis(" ", 6) + "SERIE");
            os.write(MyLib.garis(" ", 9) + "KWITANSI");
            os.write(MyLib.garis(" ", 8) + "CV");
            os.write(MyLib.garis(" ", 5) + "CV COLOR\n");
            os.write(mgrs);
        } catch (IOException ex) {
            Logger.getLogger(CPerblnController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Prints the report: numbered detail rows, a sub-total and new heading every 50 rows, a
     * sub-total for a partly filled last page, the grand total, and a per-tipe summary four to a
     * line. It ends with a form feed.
     */
    private void cetak() {
        bln = txtBlnThn.getText().substring(0, 2);
        thn = txtBlnThn.getText().substring(5, 7);
        double scolor = 0;
        double scv = 0;
        try {
            msql = "select cv.nama,c.bagian,cv.tipe,cv.serie,cv.kwitansi,cv.cvbaru,cv.cvcolor from copyvolume cv left join customer c on cv.kodecust=c.kodecust where ";
            msqlt = "select sum(cvbaru) as cvbaru, sum(cvcolor) as cvcolor from copyvolume where ";
            msqltipe = "select tipe, sum(cvbaru+cvcolor) as cv from copyvolume where ";
            // The same filter goes into all three queries, so details, grand total and per-tipe
            // summary cover the same rows.
            if (sket.equals("belum")) {
                msql = msql + " kwitansi='' and ";
                msqlt = msqlt + " kwitansi='' and ";
                msqltipe = msqltipe + " kwitansi='' and ";
            }
            msql = msql + " cv.bln=? and cv.thn=? order by nama,serie,tglmasuk";
            msqlt = msqlt + " bln=? AND thn=? ";
            msqltipe = msqltipe + " bln=? AND thn=? group by tipe order by tipe ";
            // All three result sets stay open together on the shared connection, and each is bound
            // with the same bln and thn.
            ResultSet rs = query(msql, bln, thn);
            ResultSet rs2 = query(msqlt, bln, thn);
            ResultSet rs3 = query(msqltipe, bln, thn);
            mgrs = MyLib.garis("-", 115) + "\n";
            // LPT1 is the Windows device name of the first parallel port, so the text goes
            // straight to that printer.
            os = new FileWriter("LPT1");
            // SI control code: condensed print
            os.write(15);
            MHal = 0;
            MBrs = 0;
            Mno = 0;
            // Non-numeric text in txtHal or txtNo throws NumberFormatException, which the catch
            // below does not handle; the finally block still closes os.
            mh = Integer.parseInt(txtHal.getText());
            // The first heading is printed before any row, so even a month with no rows gets a
            // heading.
            judul();
            mn = Integer.parseInt(txtNo.getText());
            while (rs.next()) {
                // Together with the rs.next() above, this starts printing at row mn and keeps each
                // printed number equal to its row position. With txtNo at 5, next() moves to row
                // 1, this jumps to row 5 and prints "5", then next() moves to row 6. A start
                // number past the row count leaves the cursor past the end, so the first read
                // throws and the report ends in the catch, with the heading printed.
                rs.absolute(mn);
                MBrs++;
                os.write(String.valueOf(mn));
                // Pads the number to 5 characters: "5" gets 4 padding and "123" gets 2.
                os.write(MyLib.garis(" ", 5 - String.valueOf(mn).length()));
                // bagian comes from a left join and may be null; Objects.toString turns it into
                // "", and the trims below drop the leftover space.
                nama = rs.getString("nama").trim() + " " + Objects.toString(rs.getString("bagian"), "").trim();
                // The name column is 50 wide. A name longer than 49 is cut to 48 characters plus
                // two spaces. A 30-character name gets 20 padding, and one of exactly 49 gets 1.
                if (nama.trim().length() > 49) {
                    os.write(nama.trim().substring(0, 48) + "  ");
                } else {
                    os.write(nama.trim());
                    os.write(MyLib.garis(" ", 50 - nama.trim().length()));
                }
                os.write(rs.getString("tipe"));
                os.write(MyLib.garis(" ", 10 - rs.getString("tipe").length()));
                os.write(rs.getString("serie"));
                os.write(MyLib.garis(" ", 16 - rs.getString("serie").length()));
                os.write(rs.getString("kwitansi"));
                os.write(MyLib.garis(" ", 7 - rs.getString("kwitansi").length()));
                os.write(MyLib.fKananKiri(MyLib.fAngka(rs.getDouble("cvbaru"), "#,##0"), 11));
                // The colour figure is written only when it is above zero, so mono-only lines end
                // after the CV column.
                if (rs.getDouble("cvcolor") > 0) {
                    os.write(MyLib.fKananKiri(MyLib.fAngka(rs.getDouble("cvcolor"), "#,##0"), 11));
                }
                os.write("\n");
                mn++;
                // These sums are per page: they are zeroed at each page break, not carried
                // forward.
                scv += rs.getDouble("cvbaru");
                scolor += rs.getDouble("cvcolor");
                // After 50 rows on a page, a rule closes the page and the page number goes up. The
                // sub-total, form feed and new heading follow only if more rows remain. If the
                // last row is exactly the 50th on its page, no sub-total is printed for that page,
                // since MBrs is reset and the block after the loop is skipped.
                if (MBrs >= 50) {
                    os.write(mgrs);
                    mh++;
                    if (!rs.isLast()) {
                        os.write("Sub Total=>");
                        os.write(MyLib.garis(" ", 77));
                        os.write(MyLib.fKananKiri(MyLib.fAngka(scv, "#,##0"), 11));
                        if (scolor > 0) {
                            os.write(MyLib.fKananKiri(MyLib.fAngka(scolor, "#,##0"), 11));
                        }
                        os.write("\n");
                        os.write(mgrs);
                        os.write("\f");
                        judul();
                    }
                    MBrs = 0;
                    scolor = 0;
                    scv = 0;
                }
            }
            // Handles a partly filled last page. With 120 rows from number 1, "Sub Total=>" is
            // printed after rows 50 and 100, and rows 101-120 get "Sub Total1=>".
            if (MBrs < 50 && MBrs != 0) {
                os.write(mgrs);
                os.write("Sub Total1=>");
                // 76 padding here, 77 for "Sub Total=>" and 81 for "Total=>" all bring the label
                // plus padding to 88 characters. That equals 5+50+10+16+7 in the detail lines, so
                // every figure starts under the CV column.
                os.write(MyLib.garis(" ", 76));
                os.write(MyLib.fKananKiri(MyLib.fAngka(scv, "#,##0"), 11));
                if (scolor > 0) {
                    os.write(MyLib.fKananKiri(MyLib.fAngka(scolor, "#,##0"), 11));
                }
                os.write("\n");
                os.write(mgrs);
            }
            // The aggregate has no GROUP BY and yields one row, so one Total line is printed. It
            // covers every matching row of the month, even when printing starts at a later number.
            while (rs2.next()) {
                os.write("Total=>");
                os.write(MyLib.garis(" ", 81));
                os.write(MyLib.fKananKiri(MyLib.fAngka(rs2.getDouble("cvbaru"), "#,##0"), 11));
                if (rs2.getDouble("cvcolor") > 0) {
                    os.write(MyLib.fKananKiri(MyLib.fAngka(rs2.getDouble("cvcolor"), "#,##0"), 11));
                }
                os.write("\n");
            }
            os.write(mgrs);
            os.write("\n\n");
            // Mno cycles 1 to 4, and only the fourth entry ends the line. With 6 types, 4 share
            // the first line and 2 sit on the second with no newline before the form feed.
            while (rs3.next()) {
                Mno++;
                if (Mno == 1) {
                    os.write("   " + rs3.getString("tipe"));
                    // Each tipe is padded to 8 characters before " :" and its combined
                    // cvbaru+cvcolor count.
                    os.write(MyLib.garis(" ", 8 - rs3.getString("tipe").length()) + " :");
                    os.write(MyLib.fKananKiri(MyLib.fAngka(rs3.getDouble("cv"), "#,##0"), 10));
                } else if (Mno == 2) {
                    os.write("   " + rs3.getString("tipe"));
                    os.write(MyLib.garis(" ", 8 - rs3.getString("tipe").length()) + " :");
                    os.write(MyLib.fKananKiri(MyLib.fAngka(rs3.getDouble("cv"), "#,##0"), 10));
                } else if (Mno == 3) {
                    os.write("   " + rs3.getString("tipe"));
                    os.write(MyLib.garis(" ", 8 - rs3.getString("tipe").length()) + " :");
                    os.write(MyLib.fKananKiri(MyLib.fAngka(rs3.getDouble("cv"), "#,##0"), 10));
                } else if (Mno == 4) {
                    os.write("   " + rs3.getString("tipe"));
                    os.write(MyLib.garis(" ", 8 - rs3.getString("tipe").length()) + " :");
                    os.write(MyLib.fKananKiri(MyLib.fAngka(rs3.getDouble("cv"), "#,##0"), 10));
                    Mno = 0;
                    os.write("\n");
                }
            }
            rs.close();
            rs2.close();
            rs3.close();
            os.write("\f");
        } catch (IOException | SQLException ex) {
            Logger.getLogger(CPerblnController.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // On every way out, so the port is released and what was written reaches it
            MyLib.close(os);
        }
    }

    /**
     * Heading for cetakCso. It uses the same shared fields as judul but has no BELUM TAGIH line.
     * CUSTOMER plus 52 padding fills that report's 60-character name column.
     */
    void judulCso() {
        try {
            os.write("LAPORAN PENURUNAN COPY VOLUME BULAN " + MyLib.bulan(Integer.parseInt(bln)).toUpperCase() + " "
                    + txtBlnThn.getText().substring(3, 7));
            os.write("\nSENTOSA JAYA ABADI");
            os.write(MyLib.garis(" ", 70) + "Hal : " + mh + "\n");
            os.write(mgrs);
            os.write("NO   ");
            os.write("CUSTOMER");
            os.write(MyLib.garis(" ", 52) + "TIPE");
            os.write(MyLib.garis(" ", 6) + "SERIE");
            os.write(MyLib.garis(" ", 12) + "CV");
            os.write(MyLib.garis(" ", 4) + "PERSEN");
            os.write(MyLib.garis(" ", 2) + "TGL KWIT\n");
            os.write(mgrs);
        } catch (IOException ex) {
            Logger.getLogger(CPerblnController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Prints only the month's rows whose per is at most -10, ordered from the lowest per upward.
     * Each page break is just a rule, form feed and heading, with no sub-totals or grand total.
     */
    private void cetakCso() {
        bln = txtBlnThn.getText().substring(0, 2);
        thn = txtBlnThn.getText().substring(5, 7);
        try {
            // STRAIGHT_JOIN is a MySQL hint that joins the tables in the order written. cv.*
            // supplies nama, tipe, serie, the counts, per and tglkwit used below.
            msql = "select STRAIGHT_JOIN c.bagian,cv.* from copyvolume cv left join customer c on c.kodecust=cv.kodecust where cv.bln=?"
                    + " AND cv.thn=? and ";
            msql = msql + "per<=-10 order by per,nama,serie";
            ResultSet rs = query(msql, bln, thn);
            mgrs = MyLib.garis("-", 115) + "\n";
            os = new FileWriter("LPT1");
            // SI control code: condensed print
            os.write(15);
            MHal = 0;
            MBrs = 0;
            Mno = 0;
            mh = Integer.parseInt(txtHal.getText());
            judulCso();
            mn = Integer.parseInt(txtNo.getText());
            while (rs.next()) {
                rs.absolute(mn);
                MBrs++;
                os.write(String.valueOf(mn));
                os.write(MyLib.garis(" ", 5 - String.valueOf(mn).length()));
                nama = rs.getString("nama").trim() + " " + Objects.toString(rs.getString("bagian"), "").trim();
                // The same cut-or-pad rule as cetak, but the name column is 60 wide: longer than
                // 59 is cut to 58 plus two spaces.
                if (nama.trim().length() > 59) {
                    os.write(nama.trim().substring(0, 58) + "  ");
                } else {
                    os.write(nama.trim());
                    os.write(MyLib.garis(" ", 60 - nama.trim().length()));
                }
                os.write(rs.getString("tipe"));
                os.write(MyLib.garis(" ", 10 - rs.getString("tipe").length()));
                os.write(rs.getString("serie"));
                os.write(MyLib.garis(" ", 15 - rs.getString("serie").length()));
                // Prints the combined count; for example, cvbaru 1200 and cvcolor 300 print as
                // 1,500.
                os.write(MyLib.fKananKiri(MyLib.fAngka(rs.getDouble("cvbaru") + rs.getDouble("cvcolor"), "#,##0"), 7));
                os.write(MyLib.fKananKiri(MyLib.fAngka(rs.getDouble("per"), "#,##0"), 7));
                // The date is added only when tglkwit is set; otherwise the line ends after per.
                if (rs.getDate("tglkwit") != null) {
                    os.write("  " + MyLib.fTgl(rs.getDate("tglkwit"), "dd/MM/yy"));
                }
                os.write("\n");
                mn++;
                if (MBrs >= 50) {
                    os.write(mgrs);
                    mh++;
                    if (!rs.isLast()) {
                        os.write("\f");
                        judulCso();
                    }
                    MBrs = 0;
                }
            }
            // A partly filled last page gets a rule here and another at 443, so it closes with two
            // rules; a full last page closes with the rule from 430 plus the one at 443.
            if (MBrs < 50 && MBrs != 0) {
                os.write(mgrs);
            }
            rs.close();
            os.write(mgrs);
            os.write("\f");
        } catch (IOException | SQLException ex) {
            Logger.getLogger(CPerblnController.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // On every way out, so the port is released and what was written reaches it
            MyLib.close(os);
        }
    }

    /**
     * Heading for cetakMR. It uses the same shared fields, and CUSTOMER plus 52 padding fills the
     * 60-character name column.
     */
    void judulMR() {
        try {
            os.write("LAPORAN BELUM MR BULAN " + MyLib.bulan(Integer.parseInt(bln)).toUpperCase() + " "
                    + txtBlnThn.getText().substring(3, 7));
            os.write("\nSENTOSA JAYA ABADI");
            os.write(MyLib.garis(" ", 70) + "Hal : " + mh + "\n");
            os.write(mgrs);
            os.write("NO   ");
            os.write("CUSTOMER");
            os.write(MyLib.garis(" ", 52) + "KODECUST");
            os.write(MyLib.garis(" ", 7) + "TIPE");
            os.write(MyLib.garis(" ", 6) + "SERIE");
            os.write(MyLib.garis(" ", 9) + "BULAN\n");
            os.write(mgrs);
        } catch (IOException ex) {
            Logger.getLogger(CPerblnController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Lists rentals in sewa with sts '1' and no tgltarik, for customers with no tglputus, whose
     * customer thn is below the selected year-month and whose bln is above 0. Rows are ordered by
     * nama, bagian and kodecust.
     */
    private void cetakMR() {
        bln = txtBlnThn.getText().substring(0, 2);
        thn = txtBlnThn.getText().substring(5, 7);
        try {
            msql = "select STRAIGHT_JOIN c.thn,c.nama,c.bagian,c.bln,s.kodecust,s.tipe,s.serie from sewa s, customer c where  s.kodecust=c.kodecust and s.sts='1' and c.tglputus is null and s.tgltarik is null and ";
            msql = msql + "thn<? and bln>0";
            msql = msql + " order by nama,bagian,s.kodecust";
            // The single placeholder is bound to thn followed by bln: 03/2024 binds "2403".
            ResultSet rs = query(msql, thn + bln);
            mgrs = MyLib.garis("-", 110) + "\n";
            os = new FileWriter("LPT1");
            // SI control code: condensed print
            os.write(15);
            MHal = 0;
            MBrs = 0;
            Mno = 0;
            mh = Integer.parseInt(txtHal.getText());
            judulMR();
            mn = Integer.parseInt(txtNo.getText());
            while (rs.next()) {
                // Console output built from the row that next() reached, before absolute moves to
                // row mn. With a start number above 1, it shows a different row from the one
                // printed.
                System.out.println(rs.getString("thn") + rs.getString("bln") + " " + thn + bln);
                rs.absolute(mn);
                MBrs++;
                os.write(String.valueOf(mn));
                os.write(MyLib.garis(" ", 5 - String.valueOf(mn).length()));
                nama = rs.getString("nama").trim() + " " + Objects.toString(rs.getString("bagian"), "").trim();
                if (nama.trim().length() > 59) {
                    os.write(nama.trim().substring(0, 58) + "  ");
                } else {
                    os.write(nama.trim());
                    os.write(MyLib.garis(" ", 60 - nama.trim().length()));
                }
                // kodecust is padded to 15 characters, tipe to 10 and serie to 15, each aligned
                // under its heading.
                os.write(rs.getString("kodecust"));
                os.write(MyLib.garis(" ", 15 - rs.getString("kodecust").length()));
                os.write(rs.getString("tipe"));
                os.write(MyLib.garis(" ", 10 - rs.getString("tipe").length()));
                os.write(rs.getString("serie"));
                os.write(MyLib.garis(" ", 15 - rs.getString("serie").length()));
                // Prints the customer's bln from the query, shown under the BULAN heading.
                os.write(rs.getString("bln"));
                os.write("\n");
                mn++;
                if (MBrs >= 50) {
                    os.write(mgrs);
                    mh++;
                    if (!rs.isLast()) {
                        os.write("\f");
                        judulMR();
                    }
                    MBrs = 0;
                }
            }
            if (MBrs < 50 && MBrs != 0) {
                os.write(mgrs);
            }
            // As in cetakCso, a partly filled last page ends with two rules.
            os.write(mgrs);
            rs.close();
            os.write("\f");
        } catch (IOException | SQLException ex) {
            Logger.getLogger(CPerblnController.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // On every way out, so the port is released and what was written reaches it
            MyLib.close(os);
        }
    }
}
