/*
 * Starts the JavaFX application: main hands control to launch, which calls start, where Utama.fxml
 * is loaded from this class's package into a 600 by 450 burlywood scene and shown.
 */
package gui;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class CopyVolume extends Application {
    
    @Override
    public void start(Stage primaryStage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("Utama.fxml"));
        Scene scene = new Scene(root, 600, 450, Color.BURLYWOOD);

        primaryStage.setTitle("System Copy Volume");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
