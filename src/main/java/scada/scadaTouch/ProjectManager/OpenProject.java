package scada.scadaTouch.ProjectManager;

import scada.scadaTouch.AlarmManager.OpenAlarms;

/**
 * The project list: project folders, opened or deleted from their row.
 */
public class OpenProject extends OpenAlarms {
}
