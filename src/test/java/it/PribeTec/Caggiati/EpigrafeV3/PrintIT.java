/*
 * Integration tests of the printed output. Each test drives the running application over HTTP with
 * Browser: it logs in, picks series RO, posts the rows and fetches the PDF, then reads the PDF
 * back with PDFBox. letters walks a page's content stream while tracking the transformation
 * matrix, recording one box in mm from the top left for each drawn image. This lets the tests
 * check where letter images sit and how big they are. print asserts that the reqPrint page shows
 * no alert and calls print() before it posts typReq print. It also keeps that page in lastPage so
 * that a test can submit it again.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import static it.PribeTec.Caggiati.EpigrafeV3.Browser.alert;
import static it.PribeTec.Caggiati.EpigrafeV3.Browser.marked;
import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.util.Matrix;
import org.junit.Test;

/** The prints, driven over HTTP in the application that Jetty runs; the PDFs are read back. */
public class PrintIT {
  private final Browser b = new Browser();

  /** The letters' images of a page: left, top, width, height in mm from the page's top left. */
  static List<double[]> letters(PDPage page) throws IOException {
    List<double[]> boxes = new ArrayList<>();
    float pageHeight = page.getMediaBox().getHeight();
    PDFStreamEngine engine = new PDFStreamEngine() {
      {
        // Only the cm, q and Q operators are registered, so the current matrix is tracked through
        // nested saves and restores.
        addOperator(new Concatenate());
        addOperator(new Save());
        addOperator(new Restore());
      }

      @Override
      protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
        if (operator.getName().equals("Do")) {
          Matrix m = getGraphicsState().getCurrentTransformationMatrix();
          double mm = 25.4 / 72;
          // An image fills the unit square scaled by the matrix, so its width and height are the
          // scaling factors. Because PDF y grows upward, its top lies at pageHeight - translateY -
          // height. One point is 25.4/72 mm, so 226.77 pt gives 80 mm.
          boxes.add(new double[] {m.getTranslateX() * mm, (pageHeight - m.getTranslateY() - m.getScalingFactorY()) * mm,
              m.getScalingFactorX() * mm, m.getScalingFactorY() * mm});
        }
        // Handing every operator on lets cm, q and Q update the graphics state that later images
        // are measured with.
        super.processOperator(operator, operands);
      }
    };
    engine.processPage(page);
    return boxes;
  }

  private String epigraph() throws Exception {
    // Logging in as rossi and choosing RO gives the epigraph page whose form the tests then fill.
    String page = b.submit(b.open(""), "typReq", "login", "user", "rossi", "password", "rossi01");
    return b.submit(page, "typReq", "proceed", "serie", "RO");
  }

  /** Posts the rows with reqPrint, checks that the page calls print(), then fetches the PDF. */
  private PDDocument print(String page, String... rows) throws Exception {
    // The rows come first and typReq reqPrint last; Browser puts each pair into the form in order,
    // so a later value overrides an earlier one.
    page = b.submit(page, concat(rows, "typReq", "reqPrint"));
    assertEquals("", alert(page));
    assertTrue(page.contains("print();"));
    lastPage = page;
    // Submitting the same page with typReq print returns the PDF, and Browser.pdf asserts its
    // content type.
    return PDDocument.load(b.pdf(page, "typReq", "print"));
  }

  private String lastPage;

  private static String[] concat(String[] a, String... b) {
    String[] all = new String[a.length + b.length];
    System.arraycopy(a, 0, all, 0, a.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }

  private static double centre(List<double[]> boxes, int from, int to) {
    // The midpoint between the left edge of box from and the right edge of box to. For example, a
    // box at 17 and a box at 131 that is 46 wide give (17 + 131 + 46) / 2 = 97.
    return (boxes.get(from)[0] + boxes.get(to)[0] + boxes.get(to)[2]) / 2;
  }

  @Test
  public void twoCentredRowsOnOneA4Page() throws Exception {
    try (PDDocument pdf = print(epigraph(), "pageFormat", "5", "cm0", "080", "allin0", "C", "testo0", "AVE",
        "cm1", "050", "allin1", "C", "testo1", "1930", "interlinea1", "1")) {
      assertEquals(1, pdf.getNumberOfPages());
      String text = new PDFTextStripper().getText(pdf);
      assertTrue(text.contains("Ordine: 0"));
      assertTrue(text.contains("Cliente: C001"));
      assertTrue(text.contains("Carattere: ROMANO"));
      assertTrue(text.contains("25"));
      List<double[]> boxes = letters(pdf.getPage(0));
      // Seven images: three for AVE and four for 1930.
      assertEquals(7, boxes.size());
      // A (62) V (60, 8 closer) E (46) at 80 mm; area from 10+7 mm left, 10+10+8 mm top
      assertEquals(17, boxes.get(0)[0], 0.1);
      assertEquals(28, boxes.get(0)[1], 0.1);
      assertEquals(80, boxes.get(0)[3], 0.1);
      // V starts after A's 62 mm less the 8 mm spacing: 17 + 62 - 8 = 71.
      assertEquals(17 + 62 - 8, boxes.get(1)[0], 0.1);
      assertEquals(50, boxes.get(3)[3], 0.1);
      // The second row's top is the first row's top of 28, plus its 80 mm height, plus a 10 mm
      // gap.
      assertEquals(28 + 80 + 10, boxes.get(3)[1], 0.1);
      assertEquals(centre(boxes, 0, 2), centre(boxes, 3, 6), 0.1);
    }
  }

  @Test
  public void wideAndTallEpigraphsTileToTheRightThenDown() throws Exception {
    try (PDDocument pdf = print(epigraph(), "pageFormat", "5", "cm0", "080", "testo0", "AVE MARIA",
        "cm1", "080", "testo1", "A", "interlinea1", "1", "cm2", "080", "testo2", "B", "interlinea2", "1",
        "cm3", "080", "testo3", "C", "interlinea3", "1")) {
      // A4 across: tiles of 270 x 172 mm. The first row (458 mm) goes on to a second page to the
      // right; the rows at 180 and at 350 mm (moved below the page end at 344) go down.
      assertEquals(4, pdf.getNumberOfPages());
      List<double[]> first = letters(pdf.getPage(0));
      assertEquals(7, first.size());
      // Image 5 of the first page sits 262 mm right of the area's start, still inside the 270 mm
      // tile.
      assertEquals(17 + 262, first.get(5)[0], 0.1);
      List<double[]> right = letters(pdf.getPage(1));
      assertEquals(4, right.size());
      // On the page to the right the same x moves back by one tile width: 17 + 262 - 270 = 9.
      assertEquals(17 + 262 - 270, right.get(0)[0], 0.1);
      // The row at 180 mm moves up by one tile height: 28 + 180 - 172 = 36.
      assertEquals(28 + 180 - 172, letters(pdf.getPage(2)).get(0)[1], 0.1);
      // The row at 350 mm moves up by two tile heights: 28 + 350 - 344 = 34.
      assertEquals(28 + 350 - 344, letters(pdf.getPage(3)).get(0)[1], 0.1);
      assertTrue(new PDFTextStripper().getText(pdf).contains("45"));
    }
  }

  @Test
  public void rowWithALengthIsSpreadToIt() throws Exception {
    try (PDDocument pdf = print(epigraph(), "pageFormat", "4", "cm0", "080", "testo0", "ABC", "lunghCm0", "30")) {
      List<double[]> boxes = letters(pdf.getPage(0));
      assertEquals(3, boxes.size());
      // From the first letter's left edge to the last letter's right edge spans the 30 cm length,
      // which is 300 mm.
      assertEquals(300, boxes.get(2)[0] + boxes.get(2)[2] - boxes.get(0)[0], 0.1);
    }
  }

  @Test
  public void lastRowMarkedToContinueIsPrinted() throws Exception {
    // Row 99 is marked to continue on a next row that is never sent, and its three letters are
    // still printed.
    try (PDDocument pdf = print(epigraph(), "pageFormat", "5", "cm99", "080", "testo99", "AVE", "ContinuaSuRigaSucc99", "1")) {
      assertEquals(3, letters(pdf.getPage(0)).size());
    }
  }

  @Test
  public void printErrorsGiveNoPrint() throws Exception {
    String page = b.submit(epigraph(), "typReq", "reqPrint", "cm0", "080", "testo0", "AVE");
    // Each submit fixes the error before it and meets the next one: first no page format, then no
    // text, then a 10 cm length too short for AVE.
    assertEquals("Scegliere il formato della pagina", alert(page));
    assertTrue(marked(page, "pageFormat"));
    page = b.submit(page, "typReq", "reqPrint", "pageFormat", "5", "testo0", "");
    assertEquals("L'epigrafe non ha testo", alert(page));
    page = b.submit(page, "typReq", "reqPrint", "testo0", "AVE", "lunghCm0", "10");
    assertEquals("Lunghezza insufficiente per il testo", alert(page));
    assertTrue(marked(page, "lunghCm0"));
    // Without the print() call the page never asks for the PDF.
    assertFalse(page.contains("print();"));
  }

  @Test
  public void changedRowIsPlacedFromItsNewLength() throws Exception {
    String page = epigraph();
    try (PDDocument pdf = print(page, "pageFormat", "4", "cm0", "080", "allin0", "C", "testo0", "AVE",
        "cm1", "080", "allin1", "C", "testo1", "I", "interlinea1", "1")) {
      List<double[]> boxes = letters(pdf.getPage(0));
      assertEquals(centre(boxes, 0, 2), centre(boxes, 3, 3), 0.1);
    }
    // Submitting the last page again with new text for row 1 must centre that row again from its
    // new length.
    try (PDDocument pdf = print(lastPage, "testo1", "MIMI")) {
      List<double[]> boxes = letters(pdf.getPage(0));
      assertEquals(centre(boxes, 0, 2), centre(boxes, 3, 6), 0.1);
    }
  }

  @Test
  public void externalPrintOfAnOrder() throws Exception {
    String page = b.open("?typReq=ExternalPrint&numOrd=5001");
    assertEquals("application/pdf", b.last.headers().firstValue("Content-Type").orElse(""));
    try (PDDocument pdf = PDDocument.load(b.last.body())) {
      // 297 mm is 297 × 72 / 25.4 ≈ 841.9 pt, the height of a portrait A4 page.
      assertEquals(297 * 72 / 25.4, pdf.getPage(0).getMediaBox().getHeight(), 1);
      assertTrue(new PDFTextStripper().getText(pdf).contains("Ordine: 1001"));
      // MARIO and ROSSI, centred
      List<double[]> boxes = letters(pdf.getPage(0));
      assertTrue(boxes.size() >= 10);
      assertEquals(centre(boxes, 0, 4), centre(boxes, 5, 9), 0.1);
    }
    // An unknown order number returns an HTML page with the not-found text instead of a PDF.
    page = b.open("?typReq=ExternalPrint&numOrd=9999");
    assertTrue(page.contains("L'ordine richiesto non è stato trovato."));
  }

  @Test
  public void furnishingSheet() throws Exception {
    // noUser=1 opens the application without a login; the furnishing search for v1 then lets V100
    // be printed.
    String page = b.submit(b.open("?noUser=1"), "typReq", "arredi");
    page = b.submit(page, "typReq", "search", "codiceArredoF", "v1");
    try (PDDocument pdf = PDDocument.load(b.pdf(page, "typReq", "print", "arg", "V100"))) {
      assertEquals(1, pdf.getNumberOfPages());
      String text = new PDFTextStripper().getText(pdf);
      // The sheet's text must contain each field: code, description, dimension, series and family.
      for (String field : new String[] {"V100", "VASO CLASSICO", "CM 8", "CLASSICA", "VASI"}) {
        assertTrue(field, text.contains(field));
      }
    }
  }
}
