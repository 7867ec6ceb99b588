/*
 * Mutable state shared by the UI thread and the tick thread: the bars, the running flag, and the
 * tick and progress counters.
 */
package app.ui.textwatch;

import android.os.Handler;
import android.widget.ProgressBar;

public class ProgressState
{
    public ProgressBar circularBar = null;
    public ProgressBar horizontalBar = null;
    public Boolean running = false;
    public Handler handler = null;
    public int tick = 0;
    public int progress = 0;
    public int progressCap = 0;
}
