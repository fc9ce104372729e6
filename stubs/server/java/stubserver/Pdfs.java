// Local stand-in (tests only) for the app's backend API: the files it generates; not the real server.
package stubserver;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * PDF and image files made by the local backend stand-in (not the real server): report and
 * calendar exports, generated SASISOPA/SGM documents, placeholder seed files and business cards.
 */
final class Pdfs {

    private static final Font TITLE = new Font(Font.HELVETICA, 16, Font.BOLD);
    private static final Font TEXT = new Font(Font.HELVETICA, 10);
    private static final Font HEAD = new Font(Font.HELVETICA, 9, Font.BOLD);
    private static final Font CELL = new Font(Font.HELVETICA, 8);

    private Pdfs() {
    }

    /** An A4 PDF: title, text lines and, when header is not null, a table of rows. */
    static byte[] document(String title, List<String> lines, String[] header, List<String[]> rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4, 36, 36, 36, 36);
        PdfWriter.getInstance(doc, out);
        doc.open();
        doc.addTitle(title);
        Paragraph p = new Paragraph(title, TITLE);
        p.setAlignment(Element.ALIGN_CENTER);
        p.setSpacingAfter(12);
        doc.add(p);
        for (String line : lines) {
            doc.add(new Paragraph(line, TEXT));
        }
        if (header != null) {
            PdfPTable table = new PdfPTable(header.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(12);
            table.setHeaderRows(1);
            for (String h : header) {
                PdfPCell cell = new PdfPCell(new Phrase(h, HEAD));
                cell.setBackgroundColor(new Color(220, 230, 241));
                table.addCell(cell);
            }
            for (String[] row : rows) {
                for (String value : row) {
                    table.addCell(new Phrase(value == null ? "" : value, CELL));
                }
            }
            if (rows.isEmpty()) {
                PdfPCell cell = new PdfPCell(new Phrase("(sin registros)", CELL));
                cell.setColspan(header.length);
                table.addCell(cell);
            }
            doc.add(table);
        }
        doc.close();
        return out.toByteArray();
    }

    /** The pages of all the given PDFs, in order, as one PDF. */
    static byte[] merge(List<byte[]> pdfs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfCopy copy = new PdfCopy(doc, out);
        doc.open();
        for (byte[] pdf : pdfs) {
            PdfReader reader = new PdfReader(pdf);
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                PdfImportedPage page = copy.getImportedPage(reader, i);
                copy.addPage(page);
            }
            copy.freeReader(reader);
            reader.close();
        }
        doc.close();
        return out.toByteArray();
    }

    /** A plain PNG of one colour with a darker band (no text, so no fonts are needed). */
    static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.darker());
        g.fillRect(0, height * 2 / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
