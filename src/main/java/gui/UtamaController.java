/*
 * Opens secondary windows from four FXML-bound handlers; each builds a new application-modal Stage
 * from an FXML file in this package, then sets a fixed size, a sky-blue fill and a title before
 * showing it.
 */
package gui;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class UtamaController implements Initializable {


    /**
     * Shared by all handlers and overwritten on each call, so these fields hold only the most
     * recently opened window's content.
     */
    private Parent root;
    private Scene scene;

    @FXML
    private void btnInput() throws IOException {
        Stage puStage = new Stage();
        // Application modality blocks input to the app's other windows until this one closes, so
        // the same button cannot be pressed again meanwhile.
        puStage.initModality(Modality.APPLICATION_MODAL);
        root = FXMLLoader.load(getClass().getResource("inCv.fxml"));
        scene = new Scene(root, 870, 640, Color.SKYBLUE);

        puStage.setTitle("Input Copy Volume");
        puStage.setScene(scene);
        // show returns at once rather than waiting for the window to close, so the handler ends
        // while the window stays open.
        puStage.show();

    }

    @FXML
    private void cetakPerbln() throws IOException {
        Stage puStage = new Stage();
        puStage.initModality(Modality.APPLICATION_MODAL);
        root = FXMLLoader.load(getClass().getResource("cPerbln.fxml"));
        scene = new Scene(root, 420, 300, Color.SKYBLUE);

        puStage.setTitle("Cetak Per Bulan");
        puStage.setScene(scene);
        puStage.show();
    }

    @FXML
    private void viewRekap() throws IOException {
        Stage puStage = new Stage();
        puStage.initModality(Modality.APPLICATION_MODAL);
        root = FXMLLoader.load(getClass().getResource("vRekapcv.fxml"));
        scene = new Scene(root, 310, 120, Color.SKYBLUE);

        puStage.setTitle("Cetak Per Periode");
        puStage.setScene(scene);
        puStage.show();
    }

    @FXML
    private void rekapcvPerbln() throws IOException {
        Stage puStage = new Stage();
        puStage.initModality(Modality.APPLICATION_MODAL);
        root = FXMLLoader.load(getClass().getResource("rekapcvperbulan.fxml"));
        scene = new Scene(root, 500, 400, Color.SKYBLUE);

        puStage.setTitle("Rekap CV Per Bulan");
        puStage.setScene(scene);
        puStage.show();
    }

    /**
     * Empty, so nothing is prepared at load time; each handler loads its own FXML on demand.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
}
