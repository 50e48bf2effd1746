package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class Epigrafe implements Serializable {
	private Serie serie;
	private double pageHeight;
	private double pageWidth;
	private Vector righe;
	private double maxRowLength;
	private Vector multiRighe;

	public Epigrafe() {
		setRighe(new Vector());
		setMultiRighe(new Vector());
		// Starts with 100 empty rows numbered 1 to 100; all but the first default to an interlinea
		// of 1.
		for (int i=0; i<100; i++) {
			Riga riga = new Riga();
			if (i > 0)
				riga.setInterlinea(1);
			riga.numeroRiga = i+1;
			getRighe().add(riga);
		}

		maxRowLength = 0;
		
	}
	
	/**
	 * Inner class, so every Riga is bound to an enclosing Epigrafe instance.
	 */
	public class Riga implements Serializable {
		private SerieDim dimensione;
		private String allin;
		private Testo testo;
		private double lunghCm;
		private double interlinea;
		private double posY;
		private boolean computed;
		private double alignSpace;
		private double addedSpace;
		private double textLength;
		private boolean continuaSuRigaSucc;
		private int numeroRiga;
		private boolean conSpazio;
		
		public Riga() {
			setDimensione(null);
			setAllin("");
			setTesto(new Testo());
			setLunghCm(0);
			setInterlinea(0);
			setComputed(false);
			setContinuaSuRigaSucc(false);
			setConSpazio(false);
}
		
		/**
		 * @return the dimensione
		 */
		public SerieDim getDimensione() {
			return dimensione;
		}
		
		/**
		 * @param dimensione the dimensione to set
		 */
		public void setDimensione(SerieDim dimensione) {
			this.dimensione = dimensione;
		}
		
		/**
		 * @return the allin
		 */
		public String getAllin() {
			return allin;
		}
		
		/**
		 * @param allin the allin to set
		 */
		public void setAllin(String allin) {
			this.allin = allin;
		}
		
		/**
		 * @return the testo
		 */
		public Testo getTesto() {
			return testo;
		}
		
		/**
		 * @param testo the testo to set
		 */
		public void setTesto(Testo testo) {
			this.testo = testo;
		}
		/**
		 * @return the lunghCm
		 */
		public double getLunghCm() {
			return lunghCm;
		}
		/**
		 * @param lunghCm the lunghCm to set
		 */
		public void setLunghCm(double lunghCm) {
			this.lunghCm = lunghCm;
		}
		/**
		 * @return the interlinea
		 */
		public double getInterlinea() {
			return interlinea;
		}
		/**
		 * @param interlinea the interlinea to set
		 */
		public void setInterlinea(double interlinea) {
			this.interlinea = interlinea;
		}
		/**
		 * @return the computed
		 */
		public boolean isComputed() {
			return computed;
		}
		/**
		 * @param computed the computed to set
		 */
		public void setComputed(boolean computed) {
			this.computed = computed;
		}
		/**
		 * @return the textLength
		 */
		public double getTextLength() {
			// textLength is computed anew on every call, since the letters and their spaces can
			// change after a print.
			compute();
			return textLength;
		}
		public void compute() {
			setComputed(true);
			textLength = 0;
			Iterator it = getTesto().getLetters().iterator();
			while (it.hasNext()) {
				TestoLett testoLett = (TestoLett)it.next();
				// Each letter contributes its leading space plus its glyph width.
				textLength += testoLett.getSpace() + testoLett.getLettera().getLarghezza();
			}
		}
		/**
		 * @return the continuaSuRigaSucc
		 */
		public boolean isContinuaSuRigaSucc() {
			return continuaSuRigaSucc;
		}
		/**
		 * @param continuaSuRigaSucc the continuaSuRigaSucc to set
		 */
		public void setContinuaSuRigaSucc(boolean continuaSuRigaSucc) {
			this.continuaSuRigaSucc = continuaSuRigaSucc;
		}
		/**
		 * @return the numeroRiga
		 */
		public int getNumeroRiga() {
			return numeroRiga;
		}
		/**
		 * @param numeroRiga the numeroRiga to set
		 */
		public void setNumeroRiga(int numeroRiga) {
			this.numeroRiga = numeroRiga;
		}
		/**
		 * @return the conSpazio
		 */
		public boolean isConSpazio() {
			return conSpazio;
		}
		/**
		 * @param conSpazio the conSpazio to set
		 */
		public void setConSpazio(boolean conSpazio) {
			this.conSpazio = conSpazio;
		}
	}
	
	public class MultiRiga implements Serializable {
		private SerieDim dimensione;
		private String allin;
		private double posY;
		private double textLength;
		private Vector righe;
		private boolean computed;
		private double alignSpace;
		private double addedSpace;
		private double interlinea;
		private double lunghCm;
		
		public MultiRiga() {
			setAlignSpace(0);
			setAllin("");
			setComputed(false);
			setDimensione(null);
			setPosY(0);
			setRighe(new Vector());
		}
		
		public void compute() {
			setComputed(true);
			addedSpace = 0;
			// letterCount counts letters across all rows of the group, not rows, because space is
			// spread between every pair of adjacent letters.
			long letterCount = 0;
			Iterator itRighe = getRighe().iterator();
			while (itRighe.hasNext()) {
				Riga riga = (Riga)itRighe.next();
				letterCount += riga.getTesto().getLetters().size();
			}
			// spread the remaining length (lunghCm in cm, text in mm) evenly between letters
			if (getLunghCm() != 0 && letterCount > 1)
				addedSpace = (getLunghCm()*10-textLength)/(letterCount-1);
		}
		
		/**
		 * @return the dimensione
		 */
		public SerieDim getDimensione() {
			return dimensione;
		}
		
		/**
		 * @param dimensione the dimensione to set
		 */
		public void setDimensione(SerieDim dimensione) {
			this.dimensione = dimensione;
		}
		
		/**
		 * @return the allin
		 */
		public String getAllin() {
			return allin;
		}
		
		/**
		 * @param allin the allin to set
		 */
		public void setAllin(String allin) {
			this.allin = allin;
		}
		
		/**
		 * @return the posY
		 */
		public double getPosY() {
			return posY;
		}
		
		/**
		 * @param posY the posY to set
		 */
		public void setPosY(double posY) {
			this.posY = posY;
		}
		
		/**
		 * @return the textLength
		 */
		public double getTextLength() {
			return textLength;
		}
		
		/**
		 * @param textLength the textLength to set
		 */
		public void setTextLength(double textLength) {
			this.textLength = textLength;
		}
		
		/**
		 * @return the righe
		 */
		public Vector getRighe() {
			return righe;
		}
		
		/**
		 * @param righe the righe to set
		 */
		public void setRighe(Vector righe) {
			this.righe = righe;
		}
		
		/**
		 * @return the computed
		 */
		public boolean isComputed() {
			return computed;
		}
		
		/**
		 * @param computed the computed to set
		 */
		public void setComputed(boolean computed) {
			this.computed = computed;
		}
		
		/**
		 * @return the alignSpace
		 */
		public double getAlignSpace() {
			return alignSpace;
		}
		
		/**
		 * @param alignSpace the alignSpace to set
		 */
		public void setAlignSpace(double alignSpace) {
			this.alignSpace = alignSpace;
		}
		
		/**
		 * @return the addedSpace
		 */
		public double getAddedSpace() {
			if (! isComputed())
				compute();
			return addedSpace;
		}
		
		/**
		 * @param addedSpace the addedSpace to set
		 */
		public void setAddedSpace(double addedSpace) {
			this.addedSpace = addedSpace;
		}
		
		/**
		 * @return the interlinea
		 */
		public double getInterlinea() {
			return interlinea;
		}
		
		/**
		 * @param interlinea the interlinea to set
		 */
		public void setInterlinea(double interlinea) {
			this.interlinea = interlinea;
		}
		
		public double rowLength() {
			long letterCount = 0;
			Iterator itRighe = getRighe().iterator();
			while (itRighe.hasNext()) {
				Riga riga = (Riga)itRighe.next();
				letterCount += riga.getTesto().getLetters().size();
			}
			// Row length is text plus one addedSpace per gap: 5 letters, 100 text and gap 5 give
			// 100 + 5*4 = 120. With no letters letterCount-1 is -1.
			return getAddedSpace()*(letterCount-1) + getTextLength();
		}
		/**
		 * @return the lunghCm
		 */
		public double getLunghCm() {
			return lunghCm;
		}
		/**
		 * @param lunghCm the lunghCm to set
		 */
		public void setLunghCm(double lunghCm) {
			this.lunghCm = lunghCm;
		}
	}

	
	public MultiRiga createMultiRiga() {
		MultiRiga multiRiga = new MultiRiga();
		getMultiRighe().add(multiRiga);
		return multiRiga;
	}
	/**
	 * @return the serie
	 */
	public Serie getSerie() {
		return serie;
	}
	
	/**
	 * @param serie the serie to set
	 */
	public void setSerie(Serie serie) {
		this.serie = serie;
	}
	
	/**
	 * @return the righe
	 */
	public Vector getRighe() {
		return righe;
	}
	
	/**
	 * @param righe the righe to set
	 */
	public void setRighe(Vector righe) {
		this.righe = righe;
	}

	/**
	 * @return the multiRighe
	 */
	public Vector getMultiRighe() {
		return multiRighe;
	}

	/**
	 * @param multiRighe the multiRighe to set
	 */
	public void setMultiRighe(Vector multiRighe) {
		this.multiRighe = multiRighe;
	}

	/**
	 * @return the pageHeight
	 */
	public double getPageHeight() {
		return pageHeight;
	}

	/**
	 * @param pageHeight the pageHeight to set
	 */
	public void setPageHeight(double pageHeight) {
		this.pageHeight = pageHeight;
	}

	/**
	 * @return the pageWidth
	 */
	public double getPageWidth() {
		return pageWidth;
	}

	/**
	 * @param pageWidth the pageWidth to set
	 */
	public void setPageWidth(double pageWidth) {
		this.pageWidth = pageWidth;
	}

	/**
	 * @return the maxRowLength
	 */
	public double getMaxRowLength() {
		// Every call rebuilds the groups and positions from scratch, which replaces multiRighe and
		// rewrites posX on every letter.
		compute();
		return maxRowLength;
	}
	/**
	 * Groups rows into MultiRiga blocks, then sizes, aligns and places every letter; posY is in
	 * the same mm-scaled units as letter heights.
	 */
	public void compute() {
		double marginTop = 10;
		double pageHeader = 10;
		double marginBottom = 10;
		double mypageHeight=0;
		double realPageHeight=0;
		double rulerHeight = 8;
		
		maxRowLength = 0;
		mypageHeight = getPageHeight() - pageHeader - marginTop - marginBottom - rulerHeight;
		realPageHeight = mypageHeight;
		SerieDim dimensioneRiga = new SerieDim();
		MultiRiga multiRiga;
		int numeroRiga=0;
		setMultiRighe(new Vector());
		multiRiga = createMultiRiga();
		// group consecutive rows that continue on the next one into a single MultiRiga
		Iterator it = getRighe().iterator();
		while (it.hasNext()) {
			Riga riga = (Riga)it.next();
			if (riga.getDimensione() == null) continue;
			// Alignment, interlinea and lunghCm are overwritten for each row, so a group takes
			// these values from its last row.
			multiRiga.setAllin(riga.getAllin());
			multiRiga.setInterlinea(riga.getInterlinea());
			multiRiga.setLunghCm(riga.getLunghCm());
			multiRiga.setTextLength(multiRiga.getTextLength() + riga.getTextLength());
			multiRiga.getRighe().add(riga);
			if (! riga.isContinuaSuRigaSucc()) 
				multiRiga = createMultiRiga();
		}
		// The loop leaves one trailing MultiRiga: it holds no rows, fresh or after the last row that
		// ended a group, unless the last row with a size continues on the next one. An empty one is
		// removed to keep empty groups out of sizing, where getDimensione() would be null.
		if (multiRiga.getRighe().isEmpty())
			getMultiRighe().remove(multiRiga);
		// each MultiRiga takes the tallest size among its rows
		Iterator itMR = getMultiRighe().iterator();
		while (itMR.hasNext()) {
			multiRiga = (MultiRiga) itMR.next();
			numeroRiga=0;
			Iterator it1 = multiRiga.getRighe().iterator();
			while (it1.hasNext()) {
				Riga riga = (Riga)it1.next();
				numeroRiga++;
				if (numeroRiga==1) {
					dimensioneRiga = riga.getDimensione();
				} else {
					// A group takes the tallest dimensione among its rows; every row here has a
					// non-null dimensione because of the filter above.
					if (riga.getDimensione().getAltezza() > dimensioneRiga.getAltezza()) {
						dimensioneRiga = riga.getDimensione();
					}
				}
			}
			multiRiga.setDimensione(dimensioneRiga);
		}
		it = getMultiRighe().iterator();
		while (it.hasNext()) {
			multiRiga = (MultiRiga)it.next();
			// computed is cleared so rowLength() recomputes addedSpace from the textLength that
			// was just summed.
			multiRiga.setComputed(false);
			// maxRowLength is the widest group, including any addedSpace; it becomes the reference
			// width for right and center alignment.
			if (multiRiga.rowLength()>maxRowLength) 
				maxRowLength = multiRiga.rowLength();
		}
		it = getMultiRighe().iterator();
		while (it.hasNext()) {
			multiRiga = (MultiRiga)it.next();
			multiRiga.setComputed(false);
			// "R" pads the left by the full gap and "C" by half of it; any other value, including
			// "", leaves the row flush at zero.
			if (multiRiga.getAllin().equals("R"))
				multiRiga.setAlignSpace(maxRowLength - multiRiga.rowLength());
			else if (multiRiga.getAllin().equals("C"))
				multiRiga.setAlignSpace((maxRowLength - multiRiga.rowLength())/2);
			else
				multiRiga.setAlignSpace(0);
		}
		double posY = 0;
		it = getMultiRighe().iterator();
		while (it.hasNext()) {
			multiRiga = (MultiRiga)it.next();
			// Interlinea is scaled by 10 to match the mm unit of letter widths and heights, so an
			// interlinea of 1 adds 10 before the row's top.
			posY += (multiRiga.getInterlinea()*10);
			multiRiga.setPosY(posY);
			// Each page boundary is a multiple of the usable height: page height minus header, top
			// and bottom margins and ruler (10+10+10+8 = 38), so a 297 page gives steps of 259.
			if (posY >= mypageHeight)
				mypageHeight += realPageHeight;
			posY += multiRiga.getDimensione().getAltezza();
			// row crosses the page end: move it down
			if (posY > mypageHeight) {
				multiRiga.setPosY(posY);
				posY += (multiRiga.getDimensione().getAltezza());
				mypageHeight += realPageHeight;
			}
			double posX = multiRiga.getAlignSpace();
			boolean firstChar = true;
			Iterator itr = multiRiga.getRighe().iterator();
			while (itr.hasNext()) {
				Riga riga = (Riga) itr.next();
				Iterator it1 = riga.getTesto().getLetters().iterator();
				while (it1.hasNext()) {
					TestoLett testoLett = (TestoLett)it1.next();
					posX += testoLett.getSpace();
					// addedSpace goes before every letter except the first of the whole group, so
					// n letters get n-1 gaps and the last letter ends at rowLength() plus
					// alignSpace.
					if (! firstChar)
						posX += multiRiga.getAddedSpace();
					testoLett.setPosX(posX);
					posX += testoLett.getLettera().getLarghezza();
					firstChar = false;
				}
			}
		}
		
		
		
	}
	
	

}
