/*
 * Builds a drive report as comma-separated text from the drive history and writes it to a chosen
 * Uri as CSV, PDF or spreadsheet, each in its own AsyncTask. buildCsv resets a shared static
 * buffer and running totals, then walks the history entries. Single entries go straight to
 * appendRecord; grouped entries trigger a segment query using DriveHistory's filters and sort
 * order, and each result is appended. The summary block is put ahead of the rows because the
 * totals are known only after the walk. All three tasks call buildCsv: the PDF task re-parses the
 * text line by line into labelled lines on A4 pages, and ExcelWriter copies each cell into a sheet
 * below a logo. XlsxExportTask sets the static appContext, which ExcelWriter and every error
 * report read.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.DriveHistory.DriveHistory;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.rate.model.Record;
import app.rate.model.SegmentDaoImpl;
import app.rate.model.SegmentRepository;
import app.ui.textwatch.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.WritableWorkbookImpl;

public class ReportExporter {
    /**
     * Set only by XlsxExportTask before it calls ExcelWriter.writeWorkbook. ExcelWriter uses it to
     * load the logo resource, and all three tasks pass it to Log when reporting errors.
     */
    public static Context appContext=null;
    /**
     * Static and shared by every export. buildCsv clears it and writes the column heading into it,
     * appendRecord grows it one row at a time, and buildCsv returns it behind the summary block.
     */
    public static String csvBuffer = "";
    /**
     * Reset by buildCsv and summed by appendRecord in raw units. totalDeductible receives the
     * durations and totalDuration the deductibles, and buildCsv formats each one that way, so the
     * summary columns come out right.
     */
    public static double totalDistance=0, totalSpeed=0, totalDeductible=0, totalDuration=0, totalParking=0, totalTolls=0, totalFood=0, totalGas=0;
    private static ArrayList<String> headings = new ArrayList<>();
    /**
     * Appends one unquoted row and adds its amounts to the static totals. Cells are matched to the
     * heading row by position in the PDF and XLSX writers, so the cell order here must follow the
     * heading written in buildCsv. A comma inside any field starts a new cell and shifts every
     * later one: an address's commas split it into its four columns, and the notes' commas are
     * written as semicolons.
     */
    public static void appendRecord(Record tempRecord){
        csvBuffer=csvBuffer+tempRecord.locDateTime+",";
        csvBuffer=csvBuffer+tempRecord.startAddress+",";
        csvBuffer=csvBuffer+tempRecord.endAddress+",";
        csvBuffer=csvBuffer+Utils.formatDistance(tempRecord.distance, true)+",";
        csvBuffer=csvBuffer+Utils.formatSpeed(tempRecord.speed, true)+",";
        csvBuffer=csvBuffer+Utils.formatDuration(tempRecord.duration)+",";
        csvBuffer=csvBuffer+Utils.formatMoney(tempRecord.deductible)+",";
        // count indexes Profile.categoryList and status indexes Profile.vehicleList. A status of -1 means
        // no entry and is written as "None".
        csvBuffer=csvBuffer+Profile.categoryList.get(tempRecord.category).name+",";
        if(tempRecord.vehicleID!=-1){
            csvBuffer=csvBuffer+Profile.vehicleList.get(tempRecord.vehicleID).name+",";
        }else{
            csvBuffer=csvBuffer+"None,";
        }
        // Parking, tolls, food and gas are written as plain double text, for example 12.5, while
        // the summary formats their totals as $%.2f.
        csvBuffer=csvBuffer+tempRecord.parking+",";
        csvBuffer=csvBuffer+tempRecord.tolls+",";
        csvBuffer=csvBuffer+tempRecord.food+",";
        csvBuffer=csvBuffer+tempRecord.gas+",";
        // The trailing comma ends every row with ",\n". The PDF writer only takes text that comes
        // before a comma, so without it the notes cell would be dropped.
        csvBuffer=csvBuffer+tempRecord.notes.replace(",", ";")+",\n";
        // Only records passed here are summed, so entries skipped by buildCsv's type test add
        // nothing to the totals.
        totalDistance = totalDistance+tempRecord.distance;
        totalSpeed = totalSpeed+tempRecord.speed;
        totalDeductible = totalDeductible+tempRecord.duration;
        totalDuration = totalDuration+tempRecord.deductible;
        totalParking = totalParking+tempRecord.parking;
        totalTolls = totalTolls+tempRecord.tolls;
        totalFood = totalFood+tempRecord.food;
        totalGas = totalGas+tempRecord.gas;
    }

    public static String buildCsv(Context context){
        // Clearing first keeps rows from an earlier export out of this one, because the buffer is
        // static.
        csvBuffer = ""; // Clear Buffer
        // preBuffer collects the title, the current date and a line holding one space. The summary
        // is appended to it after the loop.
        String preBuffer = "Meta Drive Tracker\n"+Utils.dateLongToString(context,Utils.getCurrentTimeMillis(),false)+"\n \n";
        csvBuffer = new StringBuilder().append(csvBuffer).append("Date,Start Address,Start City,Start State/ZIP,Start Country,End Address,End City,End State/ZIP,End Country,Distance,Speed,Duration,Deductible,Category,Vehicle,Parking,Tolls,Food,Gas,Notes,\n").toString(); // Column Headings - Notes Column last
        // The totals are static as well and must be zeroed before the loop, or a second export
        // would add onto the first one's sums.
        totalDistance=0;
        totalSpeed=0;
        totalDeductible=0;
        totalDuration=0;
        totalParking=0;
        totalTolls=0;
        totalFood=0;
        totalGas=0;

        // This count of history entries also becomes the Drive Count cell and the divisor for the
        // speed average, however many segment rows a grouped entry expands into.
        int tempLabelListSize = DriveHistory.segmentData.segments.size();
        Record tempRecord;
        List<Record> recData;
        for (int i = 0; i<tempLabelListSize;i++){
            tempRecord = DriveHistory.segmentData.segments.get(i);
            // Types 0, 1 and 2 are exported as they stand, and 3 and 5 are expanded by a query.
            // Any other type writes nothing.
            if((tempRecord.type==0)||(tempRecord.type==1)||(tempRecord.type==2)){ // Single record
                appendRecord(tempRecord);
            }else if((tempRecord.type==3)||(tempRecord.type==5)){ // Query the drive segments with the current filters
                // Needs a running BackgroundLocationService instance to reach the segment
                // database.
                SegmentRepository segmentStore = BackgroundLocationService.instance.segmentStore;
                long startTime = DriveHistory.startTimeMillis;
                long endTime = DriveHistory.endTimeMillis;
                // The filters are turned into the query's units: distances into meters, and
                // durations from minutes into seconds. For example, an endDuration of 90 becomes
                // 5400.0.
                double startMeters = Utils.distanceToMeters(DriveHistory.startDistance);
                double endMeters = Utils.distanceToMeters(DriveHistory.endDistance);
                double startSeconds = DriveHistory.startDuration * 60.0;
                double endSeconds = DriveHistory.endDuration * 60.0;
                double startDeduct = DriveHistory.startDeduct;
                double endDeduct = DriveHistory.endDeduct;
                // The query gets 1 when base segments are shown and 2 otherwise.
                int sectionType = (DriveHistory.instance.showBaseSegments) ? 1 : 2;
                recData = null;
                SegmentDaoImpl segmentDao;
                // Sort type 0 orders by date, 1 by distance, 2 by duration and 3 by deductible.
                // Any other value leaves recData null, so the entry adds no rows but is still
                // counted in Drive Count.
                switch (DriveHistory.sortType) {
                    case 0:
                        segmentDao = (SegmentDaoImpl) segmentStore.database.segmentDao();
                        if (DriveHistory.ascending) {
                            recData = segmentDao.getByDateAscending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        } else {
                            recData = segmentDao.getByDateDescending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        }
                        break;
                    case 1:
                        segmentDao = (SegmentDaoImpl) segmentStore.database.segmentDao();
                        if (DriveHistory.ascending) {
                            recData = segmentDao.getByDistanceAscending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        } else {
                            recData = segmentDao.getByDistanceDescending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        }
                        break;
                    case 2:
                        segmentDao = (SegmentDaoImpl) segmentStore.database.segmentDao();
                        if (DriveHistory.ascending) {
                            recData = segmentDao.getByDurationAscending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        } else {
                            recData = segmentDao.getByDurationDescending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        }
                        break;
                    case 3:
                        segmentDao = (SegmentDaoImpl) segmentStore.database.segmentDao();
                        if (DriveHistory.ascending) {
                            recData = segmentDao.getByDeductibleAscending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        } else {
                            recData = segmentDao.getByDeductibleDescending(startTime, endTime, startMeters, endMeters, startSeconds, endSeconds, startDeduct, endDeduct, 0, sectionType);
                        }
                        break;
                }
                // Segments are appended in the order the chosen query returned them.
                if (recData != null) {for (int j=0;j<recData.size();j++){appendRecord(recData.get(j));}} // Write Drive Segments
            }
        }

        // Nine headings, each followed by a comma. The PDF writer matches the value cells to these
        // by position.
        String postBuffer = "Drive Count,Distance Total,Speed Average,Duration Total,Deductible Total,Parking Total,Tolls Total,Food Total,Gas Total,\n";
        preBuffer = new StringBuilder().append(preBuffer).append(postBuffer).toString();
        preBuffer = new StringBuilder().append(preBuffer).append(tempLabelListSize).append(",").toString();
        preBuffer = new StringBuilder().append(preBuffer).append(Utils.formatDistance(totalDistance, true)).append(",").toString();
        // Average over history entries: two entries with speeds 30 and 50 give 80 / 2 = 40. If the
        // list is empty, 0.0 / 0 gives NaN, which is then passed to formatSpeed.
        preBuffer = new StringBuilder().append(preBuffer).append(Utils.formatSpeed(totalSpeed / tempLabelListSize, true)).append(",").toString();
        // totalDeductible holds the summed durations, so it is formatted as a duration here.
        preBuffer = new StringBuilder().append(preBuffer).append(Utils.formatDuration(totalDeductible)).append(",").toString();
        preBuffer = new StringBuilder().append(preBuffer).append(Utils.formatMoney(totalDuration)).append(",").toString();
        // The PDF and XLSX writers split on every comma, so the amounts are written with the US
        // decimal point whatever the device's locale.
        preBuffer = new StringBuilder().append(preBuffer).append(String.format(Locale.US, "$%.2f", totalParking)).append(",").toString();
        preBuffer = new StringBuilder().append(preBuffer).append(String.format(Locale.US, "$%.2f", totalTolls)).append(",").toString();
        preBuffer = new StringBuilder().append(preBuffer).append(String.format(Locale.US, "$%.2f", totalFood)).append(",").toString();
        // A line holding a single space follows the summary values. The PDF writer draws it as a
        // blank line, and the spreadsheet puts it in a cell of its own.
        preBuffer = new StringBuilder().append(preBuffer).append(String.format(Locale.US, "$%.2f", totalGas)).append(",\n \n").toString();

        // Final order: title, date, blank line, summary headings, summary values, blank line,
        // column headings, then one line per record.
        return new StringBuilder().append(preBuffer).append(csvBuffer).toString(); // Append Drive Rows
    }

    /**
     * Writes the report text as it stands. It returns false only when the Context is gone; after a
     * failed write it still returns true.
     */
    public static class CsvExportTask extends AsyncTask<Uri, Void, Boolean> {
        /**
         * Held weakly so that the task does not keep the Context from being collected.
         */
        public final WeakReference<Context> contextRef;

        public CsvExportTask(Context ctx) {
            this.contextRef = new WeakReference<>(ctx);
        }
        @Override
        public Boolean doInBackground(Uri... uris) {
            Uri uri = uris[0];
            Context context = this.contextRef.get();
            if (context == null) {return false;}
            // The report is built from MainActivity.instance. The weakly held context is only used
            // to open the output stream.
            String csvText = buildCsv(MainActivity.instance);

            /* TRY FILE WRITE */
            try {
                // openOutputStream can return null, in which case nothing is written.
                OutputStream stream = context.getContentResolver().openOutputStream(uri);
                if (stream != null) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    stream.write(csvText.getBytes());
                    stream.close();
                }
            } catch (IOException e){
                Log.logError(appContext,new StringBuilder().append("ExportCSV Exception:").append(e.toString()).toString());
                Log.showAlert(appContext,"ExportCSV Exception",e.toString());
            }
            /* END FILE WRITE TRY/CATCH */
            return true;
        }
    } /* END CSV EXPORT */

    /**
     * Turns the report text into an A4 PDF by reading it back one line at a time. It returns false
     * on every path.
     */
    public static class PdfExportTask extends AsyncTask<Uri, Void, Boolean> {
        public final WeakReference<Context> contextRef;

        public PdfExportTask(Context ctx) {
            this.contextRef = new WeakReference<>(ctx);
        }
        @Override
        public Boolean doInBackground(Uri... uris) {
        Uri uri = uris[0];
        Context context = this.contextRef.get();
        if (context == null) {return false;}
        String csvText = buildCsv(MainActivity.instance);

        /* TRY FILE WRITE */
        try {
            OutputStream stream = context.getContentResolver().openOutputStream(uri);
            if (stream != null) {
                // CREATE DOCUMENT
                PdfDocument document = new PdfDocument();

                // START FIRST PAGE
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(596, 842, 1).create();// A4 595x842 pixels at 72 dpi
                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();

                // BUILD PAGE
                int lineHeight = 25;  // Define the line height
                // The text is consumed one newline at a time. buildCsv ends every line with a
                // newline, so no text is left after the last one.
                int buf = csvText.indexOf("\n");
                boolean titleDone = false; // Summary headings read, summary values come next
                boolean driveRowDone = false; // Skip drawing the next plain line
                boolean titlesRead = false; // Drive column headings read
                int pageNum = 1;
                String sectionText;
                String driveHeading = "";
                int x = 10;
                int y = 1;
                int driveNumber = 0;
                String tempWeight;
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> summaryTitles = new ArrayList<>();
                // The logo is shrunk to a tenth of its size, so 400x400 becomes 40x40. It is drawn
                // near the top right of the first page only.
                Bitmap metaLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.meta_holoblue_icon_1);
                int newWidth = metaLogo.getWidth() / 10;  // reduce width to a tenth
                int newHeight = metaLogo.getHeight() / 10; // reduce height to a tenth
                Bitmap scaledMetaLogo  = Bitmap.createScaledBitmap(metaLogo, newWidth, newHeight, true);  // create the scaled image
                canvas.drawBitmap(scaledMetaLogo, 500, 10, null); // logo


                while(buf!=-1){
                    sectionText = csvText.substring(0,buf); // Grab full line text

                    /* SUMMARY ROW */
                    if (titleDone) {
                        int comma = sectionText.indexOf(",");
                        tempWeight="";
                        int col=0;
                        while (comma!=-1){ // Grab cell text
                            String cellText = sectionText.substring(0,comma);
                            cellText = new StringBuilder().append(summaryTitles.get(col)).append(": ").append(cellText).toString();
                            // Drive Count gets a line of its own. Columns 1 to 4 are joined into
                            // one line that ends at Deductible Total, and columns 5 to 8 into
                            // another that ends at Gas Total.
                            switch(col){
                                case 0: // Write Drive Count Summary
                                    canvas.drawText(cellText, x, (y * lineHeight) + 10, paint);
                                    y++;
                                    // When the page is full it is numbered and finished, and a new
                                    // page is started with the next number. y goes back to 1 so
                                    // that drawing resumes at the top.
                                    if (finishPageIfFull(document, y, lineHeight, page, paint, canvas, pageNum)) {
                                        // START NEW PAGE
                                        ++pageNum;
                                        pageInfo = new PdfDocument.PageInfo.Builder(596, 842, pageNum).create();// A4 595x842 pixels at 72 dpi
                                        page = document.startPage(pageInfo);
                                        canvas = page.getCanvas();
                                        paint = new Paint();
                                        y = 1;
                                    }
                                    break;
                                case 1: // Write Total Distance Summary
                                case 2: // Write Average Speed Summary
                                case 3: // Write Duration Summary
                                case 5: // Write Parking Summary
                                case 6: // Write Tolls Summary
                                case 7: // Write Food Summary
                                    tempWeight += cellText + " ";
                                    break;
                                case 4: // Write Deductible Summary
                                case 8: // Write Gas Summary
                                    tempWeight += cellText;
                                    canvas.drawText(tempWeight, x, (y * lineHeight) + 10, paint);
                                    tempWeight = "";
                                    y++;
                                    if (finishPageIfFull(document, y, lineHeight, page, paint, canvas, pageNum)) {
                                        // START NEW PAGE
                                        ++pageNum;
                                        pageInfo = new PdfDocument.PageInfo.Builder(596, 842, pageNum).create();// A4 595x842 pixels at 72 dpi
                                        page = document.startPage(pageInfo);
                                        canvas = page.getCanvas();
                                        paint = new Paint();
                                        y = 1;
                                    }
                                    break;
                                default:
                                    Log.logError(appContext,"ExportXLSX Loop1 Error:"+col);
                                    Log.showAlert(appContext,"ExportXLSX Loop1 Error", Integer.toString(col));
                                    break;
                            }
                            sectionText = sectionText.substring(comma + 1);
                            comma = sectionText.indexOf(",");
                            col++;
                        }
                        // driveRowDone only stops the plain-text branch below from also drawing
                        // this line raw. That branch clears it again in the same pass.
                        titleDone = false;
                        driveRowDone = true;
                    }

                    /* SUMMARY HEADING ROW */
                    if (sectionText.contains("Drive Count,Distance Total,")){
                        int comma = sectionText.indexOf(",");
                        while(comma!=-1){
                            summaryTitles.add(sectionText.substring(0,comma));
                            sectionText = sectionText.substring(comma + 1);
                            comma = sectionText.indexOf(",");
                        }
                        titleDone = true;
                        driveRowDone = true;
                    }
                    /* DRIVE TITLE ROW */
                    if (sectionText.contains("Date,Start Address,")) {
                        driveHeading = sectionText;
                    }
                    // Lines before the column heading are the title, the date, the blank lines and
                    // the summary block.
                    if (driveHeading.equals("")) {
                        /* PLAIN TEXT ROW */
                        if (!titleDone && !driveRowDone) {
                            canvas.drawText(sectionText, x, (y * lineHeight) + 10, paint);
                            y++;
                            if (finishPageIfFull(document, y, lineHeight, page, paint, canvas, pageNum)) {
                                // START NEW PAGE
                                ++pageNum;
                                pageInfo = new PdfDocument.PageInfo.Builder(596, 842, pageNum).create();// A4 595x842 pixels at 72 dpi
                                page = document.startPage(pageInfo);
                                canvas = page.getCanvas();
                                paint = new Paint();
                                y = 1;
                            }
                        } else {
                            driveRowDone = false;
                        }
                    } else {
                        // The first line in the drive branch is the heading itself. The y--
                        // cancels the ++y below, so the heading takes no vertical space.
                        if (!titlesRead) {
                            for (int comma = sectionText.indexOf(","); comma != -1; comma = sectionText.indexOf(",")) {
                                titles.add(sectionText.substring(0, comma));
                                sectionText = sectionText.substring(comma + 1);
                            }
                            y--;
                            titlesRead = true;
                        } else {
                            /* DRIVE ROW */
                            ++driveNumber;
                            canvas.drawText("Drive: " + driveNumber, x, (y * lineHeight) + 10, paint);
                            // No page check is made here; the check comes after the next line is
                            // drawn.
                            ++y;
                            int comma = sectionText.indexOf(",");
                            tempWeight = "";
                            int col = 0;
                            while (comma!=-1){ // Grab cell text
                                String cellText = sectionText.substring(0,comma);
                                // Each cell is labelled with the heading at the same position. An
                                // address with an extra comma shifts every later cell, and a 21st
                                // cell makes titles.get throw.
                                cellText = titles.get(col) + ": " + cellText;

                                switch(col){
                                    case 0: // DATE - Write Text
                                    case 1: // START ADDRESS - Write Text
                                    case 5: // END ADDRESS - Write Text
                                    case 19: // NOTES - Write Text
                                        canvas.drawText(cellText, x, (y * lineHeight) + 10, paint);
                                        y++;
                                        if (finishPageIfFull(document, y, lineHeight, page, paint, canvas, pageNum)) {
                                            // START NEW PAGE
                                            ++pageNum;
                                            pageInfo = new PdfDocument.PageInfo.Builder(596, 842, pageNum).create();// A4 595x842 pixels at 72 dpi
                                            page = document.startPage(pageInfo);
                                            canvas = page.getCanvas();
                                            paint = new Paint();
                                            y = 1;
                                        }
                                        break;

                                    // Each of these columns closes a group. The cells collected
                                    // since the last drawn line are drawn together, with this one
                                    // at the end.
                                    case 4: // START COUNTRY - Write collected row
                                    case 8: // END COUNTRY - Write collected row
                                    case 12: // DEDUCTIBLE - Write collected row
                                    case 14: // VEHICLE - Write collected row
                                    case 18: // GAS - Write collected row
                                        tempWeight += cellText;
                                        canvas.drawText(tempWeight, x, (y * lineHeight) + 10, paint);
                                        tempWeight = "";
                                        y++;
                                        if (finishPageIfFull(document, y, lineHeight, page, paint, canvas, pageNum)) {
                                            // START NEW PAGE
                                            ++pageNum;
                                            pageInfo = new PdfDocument.PageInfo.Builder(596, 842, pageNum).create();// A4 595x842 pixels at 72 dpi
                                            page = document.startPage(pageInfo);
                                            canvas = page.getCanvas();
                                            paint = new Paint();
                                            y = 1;
                                        }
                                        break;

                                    case 2: // START CITY - Collect
                                    case 3: // START STATE/ZIP - Collect
                                    case 6: // END CITY - Collect
                                    case 7: // END STATE/ZIP - Collect
                                    case 9: // DISTANCE - Collect
                                    case 10: // SPEED - Collect
                                    case 11: // DURATION - Collect
                                    case 13: // CATEGORY - Collect
                                    case 15: // PARKING - Collect
                                    case 16: // TOLLS - Collect
                                    case 17: // FOOD - Collect
                                        tempWeight += cellText + " ";
                                        break;
                                    default:
                                        Log.logError(appContext,"ExportXLSX Loop2 Error:"+col);
                                        Log.showAlert(appContext,"ExportXLSX Loop2 Error", Integer.toString(col));
                                        break;
                                }
                                sectionText = sectionText.substring(comma + 1);
                                comma = sectionText.indexOf(",");
                                col++;
                            }
                        }
                        // Adds a blank line after each drive, without a page check. The next drawn
                        // line is checked instead.
                        ++y;
                    }
                    // Drops the line just handled along with its newline.
                    csvText = csvText.substring(buf + 1);
                    buf = csvText.indexOf("\n"); // Y BREAK
                }

                // PAD & NUMBER LAST PAGE
                if (y != 1) {
                    while (y != 33) {
                        canvas.drawText("", x, (y * lineHeight) + 10, paint);
                        y++;
                    }
                    canvas.drawText("Page " + pageNum + "/" + pageNum, x, (y * lineHeight) + 10, paint);
                    document.finishPage(page);
                }

                // WRITE DOCUMENT AND CLOSE
                try {
                    // Errors during writeTo are reported here, so document.close still runs
                    // afterwards.
                    document.writeTo(stream);
                } catch (IOException ie){
                    Log.logError(appContext,new StringBuilder().append("ExportPDF Exception:").append(ie.toString()).toString());
                    Log.showAlert(appContext,"ExportPDF Exception",ie.toString());
                }
                document.close();
            }
        } catch (FileNotFoundException e){
            Log.logError(appContext,new StringBuilder().append("ExportPDF Exception:").append(e.toString()).toString());
            Log.showAlert(appContext,"ExportPDF Exception",e.toString());
            }
            /* END FILE WRITE TRY/CATCH */
            return false;
        }

        // Numbers and finishes the page once the line counter reaches the last line
        public final boolean finishPageIfFull(PdfDocument document, int y, int lineHeight, PdfDocument.Page page, Paint paint, Canvas canvas, int pageNum) {
            if (y >= 32) {
                canvas.drawText("", 10, (y * lineHeight) + 10, paint);
                canvas.drawText("Page " + pageNum, 10, (33 * lineHeight) + 10, paint);
                document.finishPage(page);
                return true;
            }
            return false;
        }
    } /* END PDF EXPORT */

    /**
     * Sets appContext from the weak reference and then hands the report text to ExcelWriter. It
     * returns false on every path.
     */
    public static class XlsxExportTask extends AsyncTask<Uri, Void, Boolean> {
        public final WeakReference<Context> contextRef;

        public XlsxExportTask(Context ctx) {
            this.contextRef = new WeakReference<>(ctx);
        }
        @Override
        public Boolean doInBackground(Uri... uris) {
            Uri uri = uris[0];
            // This has to happen before writeWorkbook, which reads appContext for the logo
            // resource and for error reporting.
            appContext = this.contextRef.get();
            if (appContext == null) {return false;}
            String csvText = buildCsv(MainActivity.instance);

            /* TRY FILE WRITE */
            try {
                OutputStream stream = appContext.getContentResolver().openOutputStream(uri);
                if (stream != null) {
                    ExcelWriter.writeWorkbook(stream,csvText);
                }
            } catch (FileNotFoundException e){
                Log.logError(appContext,new StringBuilder().append("ExportXLSX Exception1:").append(e.toString()).toString());
                Log.showAlert(appContext,"ExportXLSX Exception1",e.toString());
            } catch (Exception e){
                Log.logError(appContext,new StringBuilder().append("ExportXLSX Exception2:").append(e.toString()).toString());
                Log.showAlert(appContext,"ExportXLSX Exception2",e.toString());
            }
            /* END FILE WRITE TRY/CATCH */
            return false;
        }
    } /* END XLSX EXPORT */

    public static class ExcelWriter {
        /**
         * Needs appContext to be set, and is given the text that buildCsv produced.
         */
        public static void writeWorkbook(OutputStream stream, String csvBuffer) {
            WritableWorkbookImpl workbook = null;
            try {
                // Create a new workbook
                WorkbookSettings settings = new WorkbookSettings();
                workbook = new WritableWorkbookImpl(stream, false, settings);
                // Create a sheet in the workbook
                WritableSheet sheet = workbook.createSheet("Ride History", 0);


                Bitmap metaLogo = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.meta_holoblue_icon_1);
                Bitmap scaledMetaLogo  = Bitmap.createScaledBitmap(metaLogo, metaLogo.getWidth() / 10, metaLogo.getHeight() / 10, true);  // create the scaled image
                ByteArrayOutputStream stream64 = new ByteArrayOutputStream();
                // jxl images take PNG bytes. PNG is lossless, so the quality argument of 100 has
                // no effect.
                scaledMetaLogo.compress(Bitmap.CompressFormat.PNG, 100, stream64);
                byte[] imageData = stream64.toByteArray();
                // Create an Image object with the byte array
                WritableImage image = new WritableImage(0, 0, 1, 4, imageData);  // (col, row, width, height, image)
                // Add the image to the sheet
                sheet.addImage(image);

                // Write each CSV line into its own row, starting below the logo
                String excelText = csvBuffer;
                int buf = excelText.indexOf("\n");
                int x = 0;
                // Text starts at row 5. The image covers rows 0 to 3, and row 4 is left empty.
                int y = 5;
                while(buf!=-1){
                    String sectionTest = excelText.substring(0, buf);
                    int buf2 = sectionTest.indexOf(",");
                    // Each piece before a comma goes into the next column. "a,b,\n" puts a in
                    // column 0 and b in column 1.
                    while(buf2!=-1){
                        sheet.addCell(new Label(x, y, sectionTest.substring(0, buf2)));
                        x++;
                        sectionTest = sectionTest.substring(buf2+1);
                        buf2 = sectionTest.indexOf(",");
                    }
                    // The text after the last comma is added as a final cell. For rows ending in a
                    // comma this is an empty label, such as column 2 in the example above.
                    sheet.addCell(new Label(x, y, sectionTest));
                    excelText = excelText.substring(buf+1);
                    buf = excelText.indexOf("\n");
                    y++;
                    x=0;
                }
                // The workbook is only written here, once all cells are in place. Closing happens
                // in the finally block even when writing fails.
                workbook.write();
            } catch (IOException e) {
                Log.logError(appContext,new StringBuilder().append("excelWrite IOException: ").append(e.toString()).toString());
                Log.showAlert(appContext, "Excel Write Error", new StringBuilder().append("IOException ").append(e.toString()).toString());
            } catch (WriteException e) {
                Log.logError(appContext,new StringBuilder().append("excelWrite WriteException ").append(e.toString()).toString());
                Log.showAlert(appContext, "Excel Write Error", new StringBuilder().append("WriteException ").append(e.toString()).toString());
            } finally {
                if (workbook != null) {
                    try {
                        // Close the workbook
                        workbook.close();
                    } catch (IOException e) {
                        Log.logError(appContext,new StringBuilder().append("excelWrite IOException Finally: ").append(e.toString()).toString());
                        Log.showAlert(appContext,"Excel Write Error",new StringBuilder().append("IOException Finally ").append(e.toString()).toString());
                    } catch (WriteException e) {
                        Log.logError(appContext,new StringBuilder().append("excelWrite WriteException Finally ").append(e.toString()).toString());
                        Log.showAlert(appContext,"Excel Write Error",new StringBuilder().append("WriteException Finally ").append(e.toString()).toString());
                    }
                }
            }
        }
    }
}
