package scada.scadaTouch.FileManager;

/**
 * The documents list of ScadaTouch/PDF/.
 */
public class OpenPdfFile extends OpenFile {
}
