/* Stand-in for com.artifex.mupdfdemo.MuPDFCore (MuPDF's native renderer, "double page" fork), which can't be had here:
 * the members the PDF reader calls, done with PDFBox. The file is read into memory (the reader re-enciphers it in place
 * while it is open); a JPEG or PNG file is a one-page document. Pages are drawn with PDFBox's renderer onto a
 * java.awt image whose pixels are copied into the android.graphics.Bitmap.
 * Display pages: in 2-page mode display page 0 is the cover alone and display page d >= 1 shows pages 2d-1 and 2d. */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MuPDFCore {
	private final String path;
	private PDDocument doc;
	private PDFRenderer renderer;
	private BufferedImage image;
	private int displayPages = 1;

	public class Cookie {
		private volatile boolean aborted;

		public void abort() {
			aborted = true;
		}

		/**
		 * Empty in this stub; MuPDF's Cookie.destroy frees the native cookie.
		 */
		public void destroy() {
		}
	}

	public MuPDFCore(String path) throws Exception {
		this(path, null);
	}

	public MuPDFCore(String path, String password) throws Exception {
		this.path = path;
		byte[] data = Files.readAllBytes(new File(path).toPath());
		boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
		boolean png = data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		if (jpeg || png) {
			image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) {
				throw new Exception("cannot open image " + path);
			}
		} else {
			doc = Loader.loadPDF(data, password == null ? "" : password);
			renderer = new PDFRenderer(doc);
		}
	}

	public synchronized int countSinglePages() {
		if (image != null) {
			return 1;
		}
		return doc == null ? 0 : doc.getNumberOfPages();
	}

	public synchronized int countPages() {
		int n = countSinglePages();
		return displayPages == 2 && n > 0 ? n / 2 + 1 : n;
	}

	public synchronized int getDisplayPages() {
		return displayPages;
	}

	public synchronized void setDisplayPages(int pages) {
		displayPages = pages == 2 ? 2 : 1;
	}

	public Cookie getCookie() {
		return new Cookie();
	}

	public String getFileDirectory() {
		return new File(path).getParent();
	}

	private int clamp(int page) {
		return Math.max(0, Math.min(countSinglePages() - 1, page));
	}

	/** the single pages shown on display page d */
	private int[] pagesOf(int d) {
		if (displayPages == 1 || d == 0) {
			return new int[] { clamp(d) };
		}
		int left = 2 * d - 1;
		int right = 2 * d;
		if (right >= countSinglePages()) {
			return new int[] { clamp(left) };
		}
		return new int[] { left, right };
	}

	public synchronized PointF getSinglePageSize(int page) {
		if (image != null) {
			return new PointF(image.getWidth(), image.getHeight());
		}
		if (doc == null || countSinglePages() == 0) {
			return new PointF(0, 0);
		}
		PDPage p = doc.getPage(clamp(page));
		PDRectangle box = p.getCropBox();
		int rotation = (p.getRotation() % 360 + 360) % 360;
		if (rotation == 90 || rotation == 270) {
			return new PointF(box.getHeight(), box.getWidth());
		}
		return new PointF(box.getWidth(), box.getHeight());
	}

	public synchronized PointF getPageSize(int d) {
		PointF size = new PointF(0, 0);
		for (int p : pagesOf(d)) {
			PointF one = getSinglePageSize(p);
			size.x += one.x;
			size.y = Math.max(size.y, one.y);
		}
		return size;
	}

	public synchronized void drawSinglePage(int page, Bitmap bm, int w, int h, Cookie cookie) {
		render(new int[] { clamp(page) }, bm, w, h, 0, 0, Math.min(w, bm.getWidth()), Math.min(h, bm.getHeight()), cookie);
	}

	public synchronized Bitmap drawPage(int d, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
			Cookie cookie) {
		if ((doc == null && image == null) || patchW <= 0 || patchH <= 0) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		render(pagesOf(d), bm, pageW, pageH, patchX, patchY, patchW, patchH, cookie);
		return bm;
	}

	public synchronized void drawPageSynchrinized(int d, Bitmap bm, int pageW, int pageH, int patchX, int patchY,
			int patchW, int patchH, Cookie cookie) {
		render(pagesOf(d), bm, pageW, pageH, patchX, patchY, Math.min(patchW, bm.getWidth()),
				Math.min(patchH, bm.getHeight()), cookie);
	}

	/** draws the given pages side by side at pageW x pageH and copies the patch into bm */
	private void render(int[] pages, Bitmap bm, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
			Cookie cookie) {
		// This stub checks the abort flag only once, before drawing starts. MuPDF's native
		// renderer polls its cookie while drawing, so there an abort can stop a draw already in
		// progress.
		if ((doc == null && image == null) || bm == null || bm.isRecycled() || patchW <= 0 || patchH <= 0
				|| (cookie != null && cookie.aborted)) {
			return;
		}
		BufferedImage out = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		try {
			g.setBackground(Color.WHITE);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, patchW, patchH);
			g.translate(-patchX, -patchY);
			float totalW = 0;
			float totalH = 0;
			for (int p : pages) {
				PointF one = getSinglePageSize(p);
				totalW += one.x;
				totalH = Math.max(totalH, one.y);
			}
			if (totalW <= 0 || totalH <= 0) {
				return;
			}
			float sx = pageW / totalW;
			float sy = pageH / totalH;
			double x = 0;
			for (int p : pages) {
				PointF one = getSinglePageSize(p);
				Graphics2D pg = (Graphics2D) g.create();
				pg.translate(x, 0);
				if (image != null) {
					pg.drawImage(image, 0, 0, Math.round(one.x * sx), Math.round(one.y * sy), null);
				} else {
					renderer.renderPageToGraphics(p, pg, sx, sy);
				}
				pg.dispose();
				x += one.x * sx;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			g.dispose();
		}
		int[] pixels = out.getRGB(0, 0, patchW, patchH, null, 0, patchW);
		bm.setPixels(pixels, 0, patchW, 0, 0, patchW, patchH);
	}

	public synchronized LinkInfo[] getPageLinks(int d) {
		List<LinkInfo> links = new ArrayList<LinkInfo>();
		if (doc == null) {
			return new LinkInfo[0];
		}
		float x = 0;
		for (int p : pagesOf(d)) {
			PDPage page = doc.getPage(p);
			float h = page.getCropBox().getHeight();
			try {
				for (PDAnnotation a : page.getAnnotations()) {
					if (!(a instanceof PDAnnotationLink)) {
						continue;
					}
					PDAnnotationLink link = (PDAnnotationLink) a;
					PDRectangle r = link.getRectangle();
					float l = x + r.getLowerLeftX(), t = h - r.getUpperRightY();
					float rr = x + r.getUpperRightX(), b = h - r.getLowerLeftY();
					PDAction action = link.getAction();
					PDDestination dest = link.getDestination();
					if (action instanceof PDActionGoTo) {
						dest = ((PDActionGoTo) action).getDestination();
					}
					if (action instanceof PDActionURI) {
						links.add(new LinkInfoExternal(l, t, rr, b, ((PDActionURI) action).getURI()));
					} else if (action instanceof PDActionRemoteGoTo) {
						links.add(new LinkInfoRemote(l, t, rr, b, ((PDActionRemoteGoTo) action).getFile().getFile(), 0));
					} else if (dest instanceof PDPageDestination) {
						links.add(new LinkInfoInternal(l, t, rr, b, ((PDPageDestination) dest).retrievePageNumber()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			x += getSinglePageSize(p).x;
		}
		return links.toArray(new LinkInfo[links.size()]);
	}

	public synchronized void onDestroy() {
		try {
			if (doc != null) {
				doc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		doc = null;
		renderer = null;
		image = null;
	}
}
