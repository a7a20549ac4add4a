package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

/**
 * View edytora projektu etykiety.
 */
public final class DesignCanvas extends JComponent implements
		FocusListener, MouseInputListener {
	/** Rozmiar punktu na ekranie [liczba punktów na mm]. */
	public static final double pixelsPerMillimeter = Toolkit.getDefaultToolkit()
			.getScreenResolution() / 25.4;
	
	/** Kolor uchwytów zablokowanego elementu. */
	private static final Color selectionRed = Color.RED;
	/** Kolor uchwytów elementu. */
	private static final Color selectionBlue = Color.BLUE;

	/** Grubość linii. */
	private static final BasicStroke solidStroke = new BasicStroke(1.0f);

	/** Kolor linii pomocniczej. */
	private static final Color guideColor = Color.GRAY;
	/** Linia przerywana. */
	private static final BasicStroke dashedStroke = new BasicStroke(1.0f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f, new float[] { 2.0f,
					3.0f }, 0.0f);

	/** {@link Transferable} przechowujący obiekty {@link AbstractShape}. */
	static final DataFlavor elementFlavor = new DataFlavor(
			ElementTransferable.class, null);

	/** Ustawienia wygładzania. */
	private static final Map antialiasHints = Map.of(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON,
			RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON);

	/** Ustawienia wygładzania i interpolacji. */
	private static final HashMap smoothHints;
	static {
		smoothHints = new HashMap(antialiasHints);
		smoothHints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	/** Aktualną zawartość etykiety. */
	public DocumentModel model;
	/** Ustawienie wyświetlania grafiki i czcionek. */
	private Resolution style = new Resolution();

	/** Współczynnik powiększenia. */
	public double zoom = 1.0;
	/** Wartość skoku powiększenia w procentach. */
	public int zoomStepPercent = 110;

	/** Odlegloæ w mm o jakà przemieszcza siæ wybrane obiekty poleceniem "move
	 * left/right/up/down" (CTRL + klawiatura strzałek). */
	public double nudgeDistance = 0.5;

	/** Tryb zezwalający na edycję. */
	public boolean editable;
	/** Dociąganie do siatki. */
	public boolean snapToGrid;
	/** Czy wyświetlać linie pomocnicze do pozycji i wymiarów elementów. */
	public boolean showGuides;
	/** Odległość między kolejnymi liniami siatki [mm]. */
	public Point2D.Double gridSize = new Point2D.Double(1.5, 1.5);

	/** Wywoływanie oknów dialogowych. */
	private DialogHost dialogHost;
	/** Przewijanie widoku. */
	PageScrollPane viewCallbacks;

	/** Element wybrany poleceniem "put rectangle", "put text" itp. */
	private AbstractShape pendingElement;
	/** Element wybrany do przemieszczania. */
	private AbstractShape draggedElement;
	/** Punkt, w którym przycisk myszy (lub inny) został wciśnięty. */
	private Point pressPoint;
	/** Odległości punktu wciśnięcia od krawędzi przeciąganego elementu [px]. */
	private Insets dragInsets;
	/** Uchwyt do przemieszczania zaznaczenia (typ kursora {@link Cursor}). */
	private int dragHandle;
	/** Obszar zaznaczania. */
	private Rectangle rubberBand;

	/** Punkt wywołania menu [px, px]. */
	private Point popupPoint;
	/** Buforowany obraz siatki lub null, jeśli wymaga odświeżenia. */
	private BufferedImage gridImage;

	/** @see #handleAction(CanvasAction) */
	private CanvasAction copyAction = createAction("copy", "control C",
			"control INSERT");
	private CanvasAction pasteAction = createAction("paste", "control V",
			"shift INSERT");
	private CanvasAction deleteAction = createAction("delete", "DELETE");
	private CanvasAction selectAllAction = createAction("select_all",
			"control A");
	private CanvasAction undoAction = createAction("undo", "control Z");
	private CanvasAction redoAction = createAction("redo", "control Y",
			"control shift Z");
	private CanvasAction propertiesAction = createAction("properties",
			"control I");
	private CanvasAction alignLeftAction = createAction("align_left",
			"shift LEFT");
	private CanvasAction alignRightAction = createAction("align_right",
			"shift RIGHT");
	private CanvasAction alignTopAction = createAction("align_top",
			"shift UP");
	private CanvasAction alignBottomAction = createAction("align_bottom",
			"shift DOWN");
	private CanvasAction alignHorizontalAction = createAction(
			"align_horizontal", "shift HOME");
	private CanvasAction alignVerticalAction = createAction("align_vertical",
			"shift END");
	private CanvasAction sendToBackAction = createAction("to_back",
			"alt DOWN");
	private CanvasAction sendToBottomAction = createAction("to_bottom",
			"control alt DOWN");
	private CanvasAction bringToFrontAction = createAction("to_front",
			"alt UP");
	private CanvasAction bringToTopAction = createAction("to_top",
			"control alt UP");
	private CanvasAction zoomOutAction = createAction("zoomout",
			"control MINUS", "control SUBTRACT");
	private CanvasAction zoomInAction = createAction("zoomin",
			"control PLUS", "control ADD");
	private CanvasAction zoomFitAction = createAction("zoomfit",
			"control 0", "control NUMPAD0");
	private CanvasAction zoom100Action = createAction("zoom100",
			"control 1", "control NUMPAD1");
	private CanvasAction rotateLeftAction = createAction("rotate_left",
			"alt LEFT");
	private CanvasAction rotateRightAction = createAction("rotate_right",
			"alt RIGHT");
	private CanvasAction moveLeftAction = createAction("move_left",
			"control LEFT");
	private CanvasAction moveRightAction = createAction("move_right",
			"control RIGHT");
	private CanvasAction moveUpAction = createAction("move_up", 
			"control UP");
	private CanvasAction moveDownAction = createAction("move_down",
			"control DOWN");
	private CanvasAction lockAction = createAction("lock", "control L");
	private CanvasAction unlockAction = createAction("unlock", "control U");
	private CanvasAction markAction = createAction("mark");
	private CanvasAction putRectangleAction = createAction("put_rectangle");
	private CanvasAction putEllipseAction = createAction("put_ellipse");
	private CanvasAction putLineAction = createAction("put_line");
	private CanvasAction putTextAction = createAction("put_text");
	private CanvasAction putBarcodeAction = createAction("put_barcode");
	private CanvasAction put2DCodeAction;
	private CanvasAction putImageAction;

	/**
	 * @param model zawartość etykiety
	 * @param callbacks okna dialogowe
	 */
	public DesignCanvas(DocumentModel model, DialogHost callbacks) {
		// These two actions are created in the constructor, after the field initializers that
		// create all the others.
		putImageAction = createAction("put_image");
		put2DCodeAction = createAction("put_2dcode");

		dialogHost = callbacks;
		addFocusListener(this);
		setModel(model);
	}

	/**
	 * Inicjalizacja pola / ustawienie modelu.
	 */
	public final void setModel(DocumentModel model) {
		// A model without a selection list gets an empty one, so the rest of the canvas can assume
		// selection is never null.
		if (model.selection == null) {
			model.selection = new ArrayList<>();
		}
		this.model = model;

		if (editable) {
			ensureUndoHistory();
		}

		// Any "put" command waiting for a click is dropped when the model changes.
		pendingElement = null;
		updatePreferredSize();
		updateActionStates();
	}

	/*
	 * JComponent
	 */

	/**
	 * Przekazuje odświeżanie do komponentu nadrzędnego.
	 */
	public final void repaint() {
		Component parent;

		if ((parent = getParent()) != null) {
			parent.repaint();
		}
	}
	
	public final void paint(Graphics graphics) {
		Graphics2D g2;
		AffineTransform transform;
		double scale;
		Rectangle rectangle;
		int i;

		g2 = (Graphics2D)graphics;
		// The rounded label shape is intersected with the visible area, so nothing is painted in
		// the corners cut off by the margin radius.
		g2.setClip(getClipShape());
		g2.clip(getVisibleRect());

		if (gridImage == null) {
			final int width = getWidth();
			final int height = getHeight();

			final Color backgroundColor = Color.WHITE; 
			int lineWidth = 0;
			Color lineColor = Color.DARK_GRAY;

			// Above zoom 3.3 each grid point becomes a 3 px cross in light grey. Otherwise
			// lineWidth 0 draws a single dark pixel.
			if (zoom > 3.3) {
				// przy dużym powiększeniu rysuj jaśniejsze krzyżyki
				lineWidth = 1;
				lineColor = new Color(220, 220, 220);
			}

			final byte[] red = { (byte)lineColor.getRed(),
					(byte)backgroundColor.getRed() };
			final byte[] green = { (byte)lineColor.getGreen(),
					(byte)backgroundColor.getGreen() };
			final byte[] blue = { (byte)lineColor.getBlue(),
					(byte)backgroundColor.getBlue() };

			// The grid is cached as a 1-bit image: index 0 is the line colour and index 1 the
			// background. It is rebuilt only after gridImage is set to null by a change of size,
			// zoom or grid.
			gridImage = new BufferedImage(width, height,
					BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2,
							red, green, blue));

			// generuj linie siatki
			final Graphics fill = gridImage.createGraphics();
			fill.setColor(backgroundColor);
			fill.fillRect(0, 0, width, height);

			if (snapToGrid) {
				// Grid spacing in pixels. Example: zoom 1.0, about 3.78 px/mm and a 1.5 mm grid
				// give about 5.67 px.
				float x = (float)(zoom * pixelsPerMillimeter * gridSize.x);
				float y = (float)(zoom * pixelsPerMillimeter * gridSize.y);
				int ix = (int)(width / x);
				int iy = (int)(height / y);

				fill.setColor(lineColor);
				// The counts go down to 0 inclusive, so points are drawn on the top and left edges
				// as well as up to the far edges.
				for (; iy >= 0; --iy) {
					int py = (int)(iy * y);

					for (int ix2 = ix; ix2 >= 0; --ix2) {
						int px = (int)(ix2 * x);

						fill.drawLine(px - lineWidth, py, px + lineWidth, py);
						fill.drawLine(px, py - lineWidth, px, py + lineWidth);
					}
				}
			}

			fill.dispose();
		}

		g2.drawImage(gridImage, 0, 0, null);

		// rysuj zawartość etykiety
		g2.setRenderingHints(editable ? antialiasHints : smoothHints);

		// The transform is saved so the label is drawn in millimetres while guides and handles
		// after it are drawn in plain pixels.
		transform = g2.getTransform();
		scale = pixelsPerMillimeter * zoom;
		g2.scale(scale, scale);

		model.paint(g2, style);
		g2.setTransform(transform);

		// linie pomocnicze
		if (showGuides) {
			g2.setColor(guideColor);
			g2.setStroke(dashedStroke);
			rectangle = new Rectangle();

			for (i = model.elements.size() - 1; i >= 0; --i) {
				AbstractShape shape;
				Rectangle2D.Double bounds;

				shape = model.getElement(i);
				if (!shape.isFixedSize()) {
					bounds = shape.getNormalizedBounds();

					rectangle.x = toPixels(bounds.x);
					rectangle.y = toPixels(bounds.y);
					// The -1 keeps a one-pixel stroke inside the element's pixel area.
					rectangle.width = toPixels(bounds.width) - 1;
					rectangle.height = toPixels(bounds.height) - 1;
					g2.draw(rectangle);
				}
			}
		}

		// uchwyty przemieszczania i rozsuwania
		if (!model.selection.isEmpty()) {
			g2.setStroke(solidStroke);
			
			for (i = model.selection.size() - 1; i >= 0; --i) {
				AbstractShape shape;
				int x1;
				int y1;
				int x2;
				int y2;
				int dx;
				int dy;

				shape = (AbstractShape)model.selection.get(i);
				Rectangle2D.Double bounds = shape.isFixedSize() ?
						shape.getBounds() : shape.getNormalizedBounds();

				// The shift of 2 puts each 5 px handle roughly centred on its corner.
				x1 = toPixels(bounds.x) - 2;
				y1 = toPixels(bounds.y) - 2;
				x2 = toPixels(bounds.x + bounds.width) - 2 - 1;
				y2 = toPixels(bounds.y + bounds.height) - 2 - 1;
				dx = x1 + ((x2 - x1) >> 1);
				dy = y1 + ((y2 - y1) >> 1);
				// Red marks locked elements and blue marks unlocked ones.
				g2.setColor(shape.isLocked() ? selectionRed : selectionBlue);
				// The first selected element gets filled handles and the others outlined ones. The
				// first one is the reference that alignSelected aligns the others to.
				if (i == 0) {
					g2.fillRect(x1, y1, 5, 5);
					g2.fillRect(x2, y2, 5, 5);
					if (!shape.isFixedSize()) {
						g2.fillRect(x1, y2, 5, 5);
						g2.fillRect(x2, y1, 5, 5);
						g2.fillRect(dx, y1, 5, 5);
						g2.fillRect(dx, y2, 5, 5);
						g2.fillRect(x1, dy, 5, 5);
						g2.fillRect(x2, dy, 5, 5);
					}
				} else {
					g2.drawRect(x1, y1, 4, 4);
					g2.drawRect(x2, y2, 4, 4);
					if (!shape.isFixedSize()) {
						g2.drawRect(x1, y2, 4, 4);
						g2.drawRect(x2, y1, 4, 4);
						g2.drawRect(dx, y1, 4, 4);
						g2.drawRect(dx, y2, 4, 4);
						g2.drawRect(x1, dy, 4, 4);
						g2.drawRect(x2, dy, 4, 4);
					}
				}
			}
		}

		// obszar zaznaczenia
		if (rubberBand != null) {
			g2.setColor(guideColor);
			g2.setStroke(dashedStroke);
			g2.draw(rubberBand);
		}
	}

	/**
	 * Zwraca obszar etykiety z narożnikami zaokrąglonymi według marginesu.
	 */
	public final RoundRectangle2D.Double getClipShape() {
		// RoundRectangle2D takes the arc diameter, so twice the margin gives a corner radius equal
		// to the margin. Example: a 2 mm margin gives a 4 mm arc and a 2 mm radius.
		int radius = toPixels(2.0 * model.margin);

		return new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(),
				radius, radius);
	}

	/**
	 * Zaznacza element, który ma zostać dodany po wciśnięciu myszy nad etykietą. 
	 */
	private void createPendingElement(int type) {
		pendingElement = AbstractShape.createByType(type);
	}

	/**
	 * Dostosowuje pozycje zaznaczonych elementów do pierwszego z nich albo,
	 * przy jednym elemencie, do etykiety.
	 */
	private void alignSelected(int align) {
		Rectangle2D.Double reference;
		int index;
		boolean modified = false;

		// znajdź element wzorcowy (dostosuj do niego inne)
		if (model.selection.size() > 1) {
			reference = ((AbstractShape)model.selection.get(0))
					.getNormalizedBounds();
			index = 1;
		} else {
			reference = new Rectangle2D.Double(0, 0, model.width, model.height);
			index = 0;
		}

		// resetuj współrzędne
		for (int i = model.selection.size() - 1; i >= index; --i) {
			AbstractShape shape = (AbstractShape)model.selection.get(i);

			// Locked elements are skipped. If every target is locked, nothing is recorded in the
			// history.
			if (!shape.isLocked()) {
				if (align == 1) {
					// For a negative width X is the right edge, so it is placed so the normalized
					// left edge lands on the reference. Example: reference x = 10 and width = -4
					// give x = 14, spanning 10 to 14.
					shape.setX(shape.getWidth() < 0 ? reference.x
							- shape.getWidth() : reference.x);

				} else if (align == 2) {
					shape.setX(shape.getWidth() < 0 ? reference.x + reference.width
							: reference.x + reference.width - shape.getWidth());

				} else if (align == 3) {
					shape.setY(shape.getHeight() < 0 ? reference.y - shape.getHeight()
							: reference.y);

				} else if (align == 4) {
					shape.setY(shape.getHeight() < 0 ? reference.y + reference.height
							: reference.y + reference.height - shape.getHeight());

				} else if (align == 5) {
					// Centring uses the signed width, so for a negative width the visible box is
					// not centred on the reference.
					shape.setX(reference.x + (reference.width - shape.getWidth()) / 2.0);

				} else if (align == 6) {
					shape.setY(reference.y + (reference.height - shape.getHeight()) / 2.0);
				}
				modified = true;
			}
		}

		if (modified) {
			notifyPointer(PageScrollPane.NO_POINT);
			notifyChanged(true, true);
		}
	}

	/**
	 * Przemieszczenie zaznaczenia na początek, koniec lub (o jeden poziom) w górę
	 * albo w dół listy.
	 *  
	 * @param destination 1 – o poziom niżej, 2 – na początek, 3 – o poziom
	 *        wyżej, inne – na koniec listy
	 */
	private void reorderSelected(int destination) {
		// Only the first selected element moves. The menu enables these actions only for a single
		// selection.
		AbstractShape element = (AbstractShape)model.selection.get(0);
		int index = model.indexOf(element);
		int newIndex;

		switch (destination) {
		case 1:
			newIndex = index - 1;
			break;
		case 2:
			newIndex = 0;
			break;
		case 3:
			newIndex = index + 1;
			break;
		default:
			newIndex = model.elements.size() - 1;
			break;
		}

		// The element is removed before it is reinserted. newIndex for the default case was taken
		// from the old size, which becomes the last position once the element is removed.
		model.removeElement(element);
		model.elements.add(newIndex, element);

		notifyChanged(true, true);
	}

	/**
	 * Obroty zaznaczonych elementów.
	 *  
	 * @param counterclockwise kierunek obrotu
	 */
	private void stepSelectedRotation(boolean counterclockwise) {
		AbstractShape shape;
		Iterator iterator = model.selection.iterator();
		int angle;
		int newRotation = 0;

		while (iterator.hasNext()) {
			shape =(AbstractShape)iterator.next();

			// właściwość 5: obrót (wartości 1–4)
			if (shape.hasProperty(5)) {
				angle = ((Integer)shape.getProperty(5)).intValue();
				if (counterclockwise) {
					// The rotation property cycles through 1 to 4. Stepping past either end wraps
					// around.
					newRotation = angle == 4 ? 1 : angle + 1;
				} else {
					newRotation = angle == 1 ? 4 : angle - 1;
				}
				shape.setProperty(5, Integer.valueOf(newRotation));
				// The element is re-prepared after its rotation changes.
				shape.prepare();
			}
		}
		notifyChanged(true, true);
	}

	/**
	 * Przemieszenie o zdefiniowaną odległość.
	 *  
	 * @param direction 1 – w lewo, 2 – w prawo, 3 – w górę, inne – w dół
	 */
	private void nudgeSelected(int direction) {
		double x = 0.0;
		double y = 0.0;

		// Y grows downward, so "up" subtracts.
		if (direction == 1) {
			x -= nudgeDistance;
		} else if (direction == 2) {
			x += nudgeDistance;
		} else if (direction == 3) {
			y -= nudgeDistance;
		} else {
			y += nudgeDistance; 
		}

		Iterator iterator = model.selection.iterator();
		AbstractShape shape;

		while (iterator.hasNext()) {
			shape = (AbstractShape)iterator.next();

			// Locked elements stay in place while the rest of the selection moves.
			if (!shape.isLocked()) {
				shape.setLocation(shape.getX() + x, shape.getY() + y);
			}
		}

		notifyChanged(true, true);
	}

	/**
	 * Ustawia blokadę ruchów wybranych obiektów. 
	 *  
	 * @param locked czy przemieszaczanie jest zablokowane
	 */
	private void setSelectedLocked(boolean locked) {
		Iterator iterator = model.selection.iterator();

		while (iterator.hasNext()) {
			((AbstractShape)iterator.next()).setLocked(locked);
		}

		notifyChanged(true, true);
	}

	/**
	 * Szuka obiektu należącego gdzieś pod danym punktem ulokowanym na powierzchni
	 * wyświetlacza. Przegląda listę od końca, aby najpierw dopasować elementy
	 * naniesione na inne.
	 * 
	 * @param  x położenie X kursora (wyświetlacz)
	 * @param  y położenie Y kursora (wyświetlacz)
	 * @return pierwszy znaleziony element lub <b>null</b>, jeśli na punkcie nie
	 *         ulokowano żadnego
	 */
	private AbstractShape findElementAt(int x, int y) {
		Rectangle2D.Double bounds;
		AbstractShape shape;
		int i;

		for (i = model.elements.size() - 1; i >= 0; --i) {
			shape = model.getElement(i);
			bounds = shape.getNormalizedBounds();

			// The hit area is the element's bounds enlarged by 3 px on each side.
			if (containsPoint(toPixels(bounds.x) - 3, toPixels(bounds.y) - 3,
					toPixels(bounds.width) - 1 + 6, toPixels(bounds.height) - 1 + 6, x, y)) {
				if (!shape.isFixedSize()) {
					return shape;
				}

				// linia: trafienie w odległości do 6 px
				bounds = shape.getBounds();

				int x1 = toPixels(bounds.x);
				int y1 = toPixels(bounds.y);
				int x2 = toPixels(bounds.width) - 1;
				int y2 = toPixels(bounds.height) - 1;
				Line2D.Double line = new Line2D.Double(x1, y1, x1 + x2, y1 + y2);

				// A fixed-size element counts as hit only within 6 px of its line segment.
				if (line.ptLineDist(x, y) < 6.0) {
					return shape;
				}
			}
		}

		return null;
	}

	/**
	 * Szukanie odpowiedniego do operacji uchwytu wbudowanego w ramkę zaznaczenia
	 * elementu. 
	 *  
	 * @param shape element pod kursorem
	 * @param x położenie X kursora
	 * @param y położenie Y kursora
	 * @return typ kursora {@link Cursor} odpowiadający uchwytowi lub 0
	 */
	private int hitTestHandle(AbstractShape shape, int x, int y) {
		// A locked element (locked by setSelectedLocked) only ever
		// reports the move cursor, so it cannot be resized.
		if (shape.isLocked()) {
			// zablokowany element nie ma uchwytów rozmiaru
			return Cursor.MOVE_CURSOR;
		}

		int x1 = toPixels(shape.getX());
		int y1 = toPixels(shape.getY());
		int x2 = toPixels(shape.getWidth()) - 1;
		int y2 = toPixels(shape.getHeight()) - 1;
		int handle = 0;

		// A negative width means the element runs leftward from its stored X. The code moves x1 to
		// the left edge and mirrors the cursor across the element's centre, so NW always means the
		// stored origin (getX, getY) and SE the far corner. Example: x1 = 100, x2 = -40 gives x1 =
		// 60, x2 = 40; a cursor at 100 maps to 120 + 40 - 100 = 60, which is the NW handle.
		if (x2 < 0) {
			x1 += x2;
			x2 = -x2;
			x = (x1 << 1) + x2 - x;
		}

		// The same mirroring applies vertically for a negative height, so the N and S handles keep
		// the element's own orientation.
		if (y2 < 0) {
			y1 += y2;
			y2 = -y2;
			y = (y1 << 1) + y2 - y;
		}

		// The corner handles are tested before the move area and the edge handles. A point near a
		// corner wins even when the element is only a few pixels wide.
		if (containsPoint(x1 - 3, y1 - 3, 6, 6, x, y)) {
			handle = Cursor.NW_RESIZE_CURSOR;

		} else if (containsPoint(x1 + x2 - 3, y1 + y2 - 3, 6, 6, x, y)) {
			handle = Cursor.SE_RESIZE_CURSOR;

		} else if (shape.isFixedSize()) {
			if ((new Line2D.Double(x1, y1, x1 + x2, y1 + y2))
					.ptLineDist(x, y) < 6.0) {
				handle = Cursor.MOVE_CURSOR;
			}

		} else if (containsPoint(x1 + 3, y1 + 3, x2 - 6, y2 - 6, x, y)) {
			handle = Cursor.MOVE_CURSOR;

		} else if (containsPoint(x1 + x2 - 3, y1 - 3, 6, 6, x, y)) {
			handle = Cursor.NE_RESIZE_CURSOR;

		} else if (containsPoint(x1 - 3, y1 + y2 - 3, 6, 6, x, y)) {
			handle = Cursor.SW_RESIZE_CURSOR;

		} else if (containsPoint(x1 + 3, y1 - 3, x2 - 6, 6, x, y)) {
			handle = Cursor.N_RESIZE_CURSOR;

		} else if (containsPoint(x1 + x2 - 3, y1 + 3, 6, y2 - 6, x, y)) {
			handle = Cursor.E_RESIZE_CURSOR;

		} else if (containsPoint(x1 + 3, y1 + y2 - 3, x2 - 6, 6, x, y)) {
			handle = Cursor.S_RESIZE_CURSOR;

		} else if (containsPoint(x1 - 3, y1 + 3, 6, y2 - 6, x, y)) {
			handle = Cursor.W_RESIZE_CURSOR;
		}

		return handle;
	}

	/**
	 * Zapamiętuje punkt wywołania menu kontekstowego albo go kasuje.
	 */
	private void updatePopupPoint(MouseEvent event) {
		// Some platforms signal the popup trigger on press and others on release. The press sets or
		// clears the point; the release sets it only when it is the trigger, so it keeps the point of
		// a menu opened on the press.
		popupPoint = event.isPopupTrigger() ? event.getPoint() : null;
	}

	/*
	 * FocusListener
	 */

	/**
	 * Kasuje punkt wywołania menu, gdy nie będzie wywołane przez mysz. 
	 */
	public final void focusGained(FocusEvent event) {
		// Clears the stored menu point, so a paste from the keyboard does not reuse an old mouse
		// position.
		popupPoint = null;
	}

	/**
	 * Nic nie rób.
	 */
	public final void focusLost(FocusEvent event) {
	}


	/*
	 * MouseInputListener
	 */

	/**
	 * Ustawia {@link #popupPoint} i, w zależności od stanu, element lub {@link
	 * #rubberBand} (zacznij przeciąganie).
	 */
	public final void mousePressed(MouseEvent event) {
		int x;
		int y;
		AbstractShape shape;
		boolean created = false;

		notifyPointer(PageScrollPane.NO_POINT);

		// zaznaczanie niedozwolone poza obszarem etykiety
		x = event.getX();
		y = event.getY();
		// Presses outside the rounded label shape clear pressPoint, so the following drag draws no
		// rubber band.
		if (!getClipShape().contains(x, y)) {
			pressPoint = null;
			return;
		}

		// czy zacząć przemieszczanie (lub zaznaczanie)
		pressPoint = new Point(x, y);
		shape = null;

		if (pendingElement == null) {
			// istniejący obiekt, ewentualnie usuń zaznaczenia
			shape = findElementAt(x, y);

		} else {
			if (SwingUtilities.isLeftMouseButton(event)) {
				// utwórz nowy element w punkcie kliknięcia
				shape = pendingElement;

				// The new element starts at the snapped point with size 0. The drag that follows
				// sizes it through its south-east handle (for a line, its end point).
				shape.setBounds(snapX(x), snapY(y), 0, 0);
				model.addElement(shape);
				created = true;
			}
			pendingElement = null;
		}

		if (shape != null) {
			// czy chwycić uchwyt
			dragHandle = created ? Cursor.SE_RESIZE_CURSOR : hitTestHandle(shape, x, y);
			// CTRL toggles membership and clears pressPoint, so neither a drag nor a rubber band
			// starts from this press.
			if (event.isControlDown()) {
				// przy CTRL nie rozpoczynaj przeciągania
				pressPoint = null;

				// dodaj/usuń z zaznaczeniem
				if (model.selection.contains(shape)) {
					model.selection.remove(shape);
					selectionChanged();

				} else {
					addToSelection(shape);
				}

			} else if (!model.selection.contains(shape) || dragHandle != Cursor.MOVE_CURSOR) {
				// bez CTRL zaznacz tylko ten element
				clearSelection();
				addToSelection(shape);
			}

			// A drag starts only with the left button and only when pressPoint is still set after
			// the CTRL check.
			if (pressPoint != null && SwingUtilities.isLeftMouseButton(event)) {
				draggedElement = shape;
				// Stores the cursor's distance to each edge in pixels. Later drags keep that
				// offset, so the element does not jump to put its corner under the cursor.
				dragInsets = new Insets(y - toPixels(shape.getY()), x
						- toPixels(shape.getX()), toPixels(shape.getY() + shape.getHeight())
						- y, toPixels(shape.getX() + shape.getWidth()) - x);
			}

		} else if (!event.isControlDown()) {
			clearSelection();
		}

		updatePopupPoint(event);
		requestFocusInWindow();
		repaint();
	}

	/**
	 * Otwiera okno {@link ElementProperties} przy podwójnym kliknięciu. Zamyka
	 * operację przemieszczania (i zmiany rozmiarów).
	 */
	public final void mouseReleased(MouseEvent event) {
		// normalizuj po przesunięciu
		if (draggedElement != null) {
			// A locked element is neither normalized nor recorded in the history.
			if (!draggedElement.isLocked()) {
				draggedElement.normalize();

				// History is written only if the pointer moved between press and release, so a
				// plain click adds no undo step.
				if (pressPoint.x != event.getX() || pressPoint.y != event.getY()) {
					notifyChanged(true, false);
				}
			}
			draggedElement = null;
		}

		// zakończ zaznaczanie: dodaj elementy do zaznaczenia
		if (rubberBand != null) {
			Rectangle2D.Double area = new Rectangle2D.Double(
					toModelCoord(rubberBand.x), toModelCoord(rubberBand.y),
					toModelCoord(rubberBand.width), toModelCoord(rubberBand.height));
			Iterator iterator = model.elements.iterator();
			AbstractShape shape;
			boolean intersects;

			while (iterator.hasNext()) {
				shape = (AbstractShape)iterator.next();

				if (!model.selection.contains(shape)) {
					// Lines and zero-width or zero-height shapes are tested against their segment.
					// Rectangle2D.intersects returns false for an empty rectangle, so their
					// normalized bounds would never match.
					if (shape.isFixedSize() || shape.getWidth() == 0.0
							|| shape.getHeight() == 0.0) {
						intersects = area.intersectsLine(
								new Line2D.Double(shape.getX(), shape.getY(),
										shape.getX() + shape.getWidth(),
										shape.getY() + shape.getHeight()));

					} else {
						intersects = area.intersects(shape.getNormalizedBounds());
					}

					if (intersects) {
						addToSelection(shape);
					}
				}
			}

			rubberBand = null;
		}

		// Refreshes the cursor shape for the element now under the pointer.
		mouseMoved(event);
		if (event.isPopupTrigger()) {
			updatePopupPoint(event);
		}
		repaint();

		// podwójne kliknięcie otwiera właściwości
		if (event.getClickCount() == 2 && getClipShape().contains(event.getX(),
				event.getY()) && propertiesAction.isEnabled()) {
			propertiesAction.actionPerformed(null);
		}
	}

	/**
	 * Dostosowuje pozycję przeciąganego elementu lub rysuje {@link #rubberBand}.
	 */
	public final void mouseDragged(MouseEvent event) {
		int x, y;

		notifyPointer(PageScrollPane.NO_POINT);

		x = event.getX();
		y = event.getY();

		if (draggedElement != null) {
			if (dragHandle == Cursor.MOVE_CURSOR) {
				// dopasuj pozycję wszystkich zaznaczonych elementów
				if (!draggedElement.isLocked()) {
					// The delta comes from the dragged element alone, and snapping applies only to
					// its origin. Every other unlocked selected element moves by the same amount,
					// which keeps their relative positions.
					double dx = snapX(x - dragInsets.left)
							- draggedElement.getX();
					double dy = snapY(y - dragInsets.top)
							- draggedElement.getY();

					Iterator iterator = model.selection.iterator();
					AbstractShape shape;

					while (iterator.hasNext()) {
						shape = (AbstractShape)iterator.next();

						if (!shape.isLocked()) {
							shape.setLocation(shape.getX() + dx, shape.getY() + dy);
						}
					}
				}

			} else {
				// zmień rozmiar jednego zaznaczonego elementu
				double newLeft = draggedElement.getX();
				double newTop = draggedElement.getY();
				double newRight = newLeft + draggedElement.getWidth();
				double newBottom = newTop + draggedElement.getHeight();

				if (dragHandle == Cursor.NW_RESIZE_CURSOR) {
					newLeft = snapX(x - dragInsets.left);
					newTop = snapY(y - dragInsets.top);

				} else if (dragHandle == Cursor.SW_RESIZE_CURSOR) {
					newLeft = snapX(x - dragInsets.left);
					newBottom = snapY(y + dragInsets.bottom);

				} else if (dragHandle == Cursor.NE_RESIZE_CURSOR) {
					newRight = snapX(x + dragInsets.right);
					newTop = snapY(y - dragInsets.top);

				} else if (dragHandle == Cursor.SE_RESIZE_CURSOR) {
					newRight = snapX(x + dragInsets.right);
					newBottom = snapY(y + dragInsets.bottom);

				} else if (dragHandle == Cursor.W_RESIZE_CURSOR) {
					newLeft = snapX(x - dragInsets.left);

				} else if (dragHandle == Cursor.N_RESIZE_CURSOR) {
					newTop = snapY(y - dragInsets.top);

				} else if (dragHandle == Cursor.E_RESIZE_CURSOR) {
					newRight = snapX(x + dragInsets.right);

				} else if (dragHandle == Cursor.S_RESIZE_CURSOR) {
					newBottom = snapY(y + dragInsets.bottom);
				}

				// The width or height may turn negative here when the cursor crosses the opposite
				// edge; mouseReleased normalizes it afterwards.
				draggedElement.setBounds(newLeft, newTop, newRight - newLeft,
						newBottom - newTop);
			}

			repaint();
			scrollRectToVisible(new Rectangle(x, y, 0, 0));

		} else if (SwingUtilities.isLeftMouseButton(event) && pressPoint != null) {
			int x2 = pressPoint.x;
			int y2 = pressPoint.y;

			int width = x - x2;
			int height = y - y2;

			// Keeps the rubber band's width and height non-negative whatever the drag direction,
			// because Rectangle and the model conversion on release expect a top-left origin.
			if (width < 0) {
				x2 += width;
				width = -width;
			}
			if (height < 0) {
				y2 += height;
				height = -height;
			}

			rubberBand = new Rectangle(x2, y2, width, height);

			repaint();
			scrollRectToVisible(new Rectangle(x, y, 0, 0));
		}
	}

	public final void mouseMoved(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		int cursorType = Cursor.DEFAULT_CURSOR;

		notifyPointer(new Point(x, y));

		if (getClipShape().contains(x, y)) {
			if (pendingElement == null) {
				AbstractShape shape = findElementAt(x, y);

				if (shape != null) {
					cursorType = hitTestHandle(shape, x, y);
				}
			} else {
				// Shows the crosshair while a new element is waiting to be placed.
				cursorType = Cursor.CROSSHAIR_CURSOR;
			}
		}

		setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	public final void mouseExited(MouseEvent event) {
		notifyPointer(PageScrollPane.NO_POINT);
	}


	public final void mouseEntered(MouseEvent event) {
	}

	public final void mouseClicked(MouseEvent event) {
	}

	/*
	 * metody narzędziowe
	 */

	/**
	 * Przelicza położenie na mm i przy włączonym dociąganiu zaokrągla je do
	 * najbliższej linii siatki.
	 * 
	 * @param x położenie w punktach ekranu
	 * @return położenie w mm
	 */
	private double snapX(int x) {
		double value = toModelCoord(x);

		// Rounds to the nearest grid line. Example: 2.3 mm with a 1.5 mm grid gives 2.3 / 1.5 +
		// 0.5 = 2.03, which rounds down to 2, so the result is 3.0 mm.
		return snapToGrid ? Math.floor(value / gridSize.x + 0.5) * gridSize.x : value;
	}

	/**
	 * Przelicza położenie na mm i przy włączonym dociąganiu zaokrągla je do
	 * najbliższej linii siatki.
	 * 
	 * @param y położenie w punktach ekranu
	 * @return położenie w mm
	 */
	private double snapY(int y) {
		double value = toModelCoord(y);

		return snapToGrid ? Math.floor(value / gridSize.y + 0.5) * gridSize.y : value;
	}

	/**
	 * Konwersja wymiarów z uwzględnieniem powiększenia.
	 * 
	 * @param  dimension rozmiar w mm
	 * @return           rozmiar w punktach ekranu
	 */
	final int toPixels(double dimension) {
		// Example: at 96 dpi (about 3.78 px/mm) and zoom 1.0, 10 mm becomes 37.8, which rounds to
		// 38 px.
		return (int)Math.round(dimension * zoom * pixelsPerMillimeter);
	}

	/**
	 * jw. (w drugą stronę).
	 */
	private double toModelCoord(int dimension) {
		// This is the inverse of toPixels without rounding, so a pixel-to-mm-to-pixel round trip
		// can land one pixel off.
		return dimension / pixelsPerMillimeter / zoom;
	}

	/**
	 * Powiadamia widok przewijany o zmianie pozycji kursora.
	 */
	private void notifyPointer(Point point) {
		if (viewCallbacks != null) {
			viewCallbacks.setCursorPoint(point);
		}
	}

	/**
	 * Pobiera położenie i rozmiar pojedynczego zaznaczonego elementu w punktach
	 * ekranu.
	 * 
	 * @param  x czy w poziomie
	 * @return punkt (x, szerokość) lub (y, wysokość) albo null, jeśli zaznaczono
	 *         inną liczbę elementów niż jeden
	 */
	final Point getSelectionOrigin(boolean x) {
		Rectangle2D.Double bounds;
		AbstractShape shape;

		// Returns the position and size in pixels, packed into a Point, only when exactly one
		// element is selected.
		if (model.selection.size() == 1) {
			shape = (AbstractShape)model.selection.get(0);
			bounds = shape.getNormalizedBounds();

			if (x) {
				return new Point(toPixels(bounds.x), toPixels(bounds.width));
			} else {
				return new Point(toPixels(bounds.y), toPixels(bounds.height));
			}
		}

		return null;
	}

	/**
	 * Analiza czy punkt o podanych współdzędnych leży w prostokącie.
	 * 
	 * @param  x1 współrzędna x wierzchołka lewego górnego
	 * @param  y1 współrzędna y wierzchołka lewego górnego
	 * @param  width szerokość
	 * @param  height wysokość
	 * @param  x współrzędna x sprawdzanego punktu
	 * @param  y współrzędna y sprawdzanego punktu
	 * @return <b>true</b>, jeśli punkt leży w prostokącie
	 */
	private static boolean containsPoint(int x1, int y1, int width, int height, int x,
	        int y) {
		// Both ends are inclusive, so a 6 px wide box covers 7 pixels.
		return x >= x1 && y >= y1 && x <= x1 + width && y <= y1 + height;
	}

	/*
	 * wybrane operacje z menu
	 */

	/**
	 * Powiela obiekty i umieszcza je w punkcie wywołania menu albo w granicach
	 * etykiety.
	 * 
	 * @param shapes jeden lub więcej elementów do powielenia
	 */
	private void insertCopies(AbstractShape... shapes) {
		// kasuj istniejące zaznaczenie
		clearSelection();

		// określ granice nowego grona elementów
		Rectangle2D.Double bounds = shapes[0].getNormalizedBounds();
		double left = bounds.x;
		double top = bounds.y;
		double right = bounds.x + bounds.width;
		double bottom = bounds.y + bounds.height;
		double dx;
		double dy;
		Rectangle2D.Double shapeBounds;

		for (AbstractShape shape : shapes) {
			if (shape != null) {
				// dodaj kopię do etykiety i do zaznaczenia
				AbstractShape dupe = (AbstractShape) shape.clone();
				shapeBounds = dupe.getNormalizedBounds();
				left = Math.min(left, shapeBounds.x);
				top = Math.min(top, shapeBounds.y);
				right = Math.max(right, shapeBounds.x + shapeBounds.width);

				bottom = Math.max(bottom, shapeBounds.y + shapeBounds.height);
				// Copies are always inserted unlocked.
				dupe.setLocked(false);
				dupe.prepare();

				model.addElement(dupe);
				addToSelection(dupe);
			}
		}

		// wyśrodkuj przy popupPoint lub ogranicz do rozmiarów etykiety
		dx = 0.0;
		dy = 0.0;
		Point targetPoint = popupPoint;

		if (targetPoint != null) {
			// Centres the group on the menu point. Example: a point at 50 mm and a group spanning
			// 10 to 30 mm give dx = 50 - 10 - 10 = 30.
			dx = toModelCoord(targetPoint.x) - left - (right - left) / 2.0;
			dy = toModelCoord(targetPoint.y) - top - (bottom - top) / 2.0;

		} else {
			// Without a menu point the group is shifted only as far as needed to come back inside
			// the page. The left and top edges take priority over the right and bottom.
			if (left < 0) {
				dx = -left;
			} else if (right > model.width) {
				dx = model.width - right;
			}

			if (top < 0) {
				dy = -top;
			} else if (bottom > model.height) {
				dy = model.height - bottom;
			}
		}

		// After clearSelection at the start, the selection holds only the new copies, so only they
		// are moved.
		for (AbstractShape shape : (ArrayList<AbstractShape>) model.selection) {
			shape.setLocation(shape.getX() + dx, shape.getY() + dy);
		}

		notifyChanged(true, true);
	}

	/*
	 * metody grupowe
	 */

	/**
	 * Jeśli zmienił się rozmiar etykiety albo powiększenie, skoryguj ładunek siatki
	 * i {@link PageScrollPane}. Nie aktualizuje atrybutów ({@link
	 * #updateActionStates()} wywoływane niezależnie.
	 */
	public final void updatePreferredSize() {
		// Forces the grid image to be rebuilt at the new size and zoom on the next paint.
		gridImage = null;

		setPreferredSize(new Dimension(toPixels(model.width), toPixels(model.height)));
		if (viewCallbacks != null) {
			viewCallbacks.refresh();
		}
	}

	/**
	 * Użyj przy zmianie ustawień rastra.
	 * 
	 * @param style rozdzielczość grafiki
	 */
	public final void setStyle(Resolution style) {
		this.style = style; 
		repaint();
	}

	/**
	 * Powiadamia okno przewijane o zmianie rozmiarów.
	 * 
	 * @param zoom jak wyżej
	 */
	public final void setZoom(double zoom) {
		// Zoom is clamped to 0.2–6.0, and the matching step action is disabled at each limit.
		this.zoom = Math.max(Math.min(zoom, 6.0), 0.2);

		zoomOutAction.setEnabled(this.zoom > 0.2);
		zoomInAction.setEnabled(this.zoom < 6.0);

		updatePreferredSize();
	}

	/**
	 * Aktualizuje wartość skoku powiększenia w zakresie od 105% do 200%.
	 */
	public final void setZoomStep(int value) {
		zoomStepPercent = Math.min(Math.max(value, 105), 200);
	}

	/**
	 * Ustawia kolejne powiększenie według skoku.
	 *  
	 * @param zoomIn czy powiększyć (w przeciwnym razie pomniejsza)
	 */
	public final void stepZoom(boolean zoomIn) {
		double factor = zoomStepPercent / 100.0;

		// Example: with a 110% step, zooming in from 1.0 gives 1.1 and then 1.21, while zooming
		// out gives 1.0 / 1.1, about 0.91.
		setZoom(zoomIn ? zoom * factor : zoom / factor);
	}

	/**
	 * Włącza linie pomocnicze do pozycji i wymiarów elementów.
	 *  
	 * @param guides jak wyżej
	 */
	public final void setShowGuides(boolean guides) {
		if (guides != showGuides) {
			showGuides = guides;
			repaint();
		}
	}

	/**
	 * Ustawia odstępy między liniami siatki.
	 * 
	 * @param x odległość pionowych linii siatki w mm
	 * @param y odległość poziomych linii siatki w mm
	 */
	public final void setGridSize(double x, double y) {
		gridSize.x = Math.min(Math.max(x, 0.5), 30.0);
		gridSize.y = Math.min(Math.max(y, 0.5), 30.0);

		gridImage = null;
		// The grid is drawn only while snapping, so without it a repaint would show nothing new.
		if (snapToGrid) {
			repaint();
		}
	}

	/**
	 * Czy wymuszać zaokrąglenia wymiarów wg {@link #gridSize}.
	 * 
	 * @param enable czy dostosowywać rozmiary
	 */
	public final void setSnapToGrid(boolean enable) {
		if (enable != snapToGrid) {
			snapToGrid =  enable;
			// The cached grid image holds lines only when snapping is on, so it is rebuilt on
			// every toggle.
			gridImage = null;

			repaint();
		}
	}

	/**
	 * Odlegoæ w mm o jakà przemieszcza siæ wybrane obiekty poleceniem "move
	 * left/right/up/down" (CTRL + klawiatura strzałek), w zakresie od 0,1 do 10 mm.
	 * 
	 * @param distance odległość w mm
	 */
	public final void setNudgeDistance(double distance) {
		nudgeDistance =  Math.min(Math.max(distance, 0.1), 10.0);
	}

	/*
	 * akcje na elementach
	 */

	/**
	 * Wykonuje operację przypisaną akcji.
	 * 
	 * @param action identyfikuje element menu Edit lub Object
	 */
	final void handleAction(CanvasAction action) {
		if (action == copyAction) {
			// Clones are taken at copy time so later edits do not change what is on the clipboard.
			AbstractShape[] copies = new AbstractShape[model.selection.size()];

			for (int i = 0; i < copies.length; ++i) {
				copies[i] = (AbstractShape)((AbstractShape)model.selection
						.get(i)).clone();
			}

			Toolkit.getDefaultToolkit()
					.getSystemClipboard()
					.setContents(new ElementTransferable(copies), null);

		} else if (action == pasteAction) {
			Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard()
					.getContents(null);

			// czy dozwolony zakres formatów
			if (transferable != null
					&& (transferable.isDataFlavorSupported(elementFlavor)
							|| transferable.isDataFlavorSupported(DataFlavor.imageFlavor)
							|| transferable.isDataFlavorSupported(DataFlavor.stringFlavor))) {
				try {
					// Element data takes priority over an image, and an image over text.
					if (transferable.isDataFlavorSupported(elementFlavor)) {
						// skopiuj obiekty
						insertCopies((AbstractShape[]) transferable.getTransferData(elementFlavor));

					} else if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
						// konwertuj obraz na PNG
						BufferedImage image = (BufferedImage)transferable.getTransferData(DataFlavor.imageFlavor);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						AbstractShape picture;
						double width;

						ImageIO.write(image, "png", stream);

						// element obrazu (typ 3) z danymi PNG
						picture = AbstractShape.createByType(3);
						picture.setProperty(300, stream.toByteArray());

						// oblicz wymiary obiektu
						width = model.width / 3.0;
						picture.setBounds(0, 0, width, (double) image.getHeight() / image.getWidth() * width);
						insertCopies(picture);

					} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						// skopiuj tekst (element typu 6)
						AbstractShape text = AbstractShape.createByType(6);

						text.setProperty(100, transferable
								.getTransferData(DataFlavor.stringFlavor));
						text.setBounds(0, 0, 30, 5);

						insertCopies(text);
					}
				} catch (Exception e) {
					// pominięcie nie naruszy modelu
				}
			}

		} else if (action == deleteAction) {
			// Elements are removed from the model while the selection list is iterated, and the
			// selection itself is cleared only afterwards.
			for (AbstractShape shape : (ArrayList<AbstractShape>) model.selection) {
				model.removeElement(shape);
			}
			clearSelection();
			notifyChanged(true, true);

		} else if (action == selectAllAction) {
			for (AbstractShape shape : (ArrayList<AbstractShape>) model.elements) {
				if (!model.selection.contains(shape)) {
					addToSelection(shape);
				}
			}
			repaint();

		} else if (action == undoAction) {
			undoOrRedo(true);

		} else if (action == redoAction) {
			undoOrRedo(false);

		} else if (action == propertiesAction) {
			ElementProperties properties = ElementProperties.of(model.selection);

			if (dialogHost.confirm(properties) && properties.changed) {
				notifyChanged(true, true);
			}

		} else if (action == alignLeftAction) {
			alignSelected(1);

		} else if (action == alignRightAction) {
			alignSelected(2);

		} else if (action == alignTopAction) {
			alignSelected(3);

		} else if (action == alignBottomAction) {
			alignSelected(4);

		} else if (action == alignHorizontalAction) {
			alignSelected(5);

		} else if (action == alignVerticalAction) {
			alignSelected(6);

		} else if (action == sendToBackAction) {
			reorderSelected(1);

		} else if (action == sendToBottomAction) {
			reorderSelected(2);

		} else if (action == bringToFrontAction) {
			reorderSelected(3);

		} else if (action == bringToTopAction) {
			reorderSelected(4);

		} else if (action == zoomOutAction) {
			stepZoom(false);

		} else if (action == zoomInAction) {
			stepZoom(true);

		} else if (action == zoomFitAction) {
			if (viewCallbacks != null) {
				Dimension size = viewCallbacks.getAvailableSize();
				// The zoom is chosen so the whole page fits. Example: 800 px available for a 100
				// mm wide page at about 3.78 px/mm gives 8 / 3.78, which is about 2.12, before
				// clamping.
				setZoom(Math.min(size.width / model.width, size.height
						/ model.height)
						/ pixelsPerMillimeter);
			}

		} else if (action == zoom100Action) {
			setZoom(1.0);

		} else if (action == rotateLeftAction) {
			stepSelectedRotation(true);

		} else if (action == rotateRightAction) {
			stepSelectedRotation(false);

		} else if (action == moveLeftAction) {
			nudgeSelected(1);

		} else if (action == moveRightAction) {
			nudgeSelected(2);

		} else if (action == moveUpAction) {
			nudgeSelected(3);

		} else if (action == moveDownAction) {
			nudgeSelected(4);

		} else if (action == lockAction) {
			setSelectedLocked(true);

		} else if (action == unlockAction) {
			setSelectedLocked(false);

		} else if (action == markAction) {
			pendingElement = null;

		} else if (action == putRectangleAction) {
			createPendingElement(5);

		} else if (action == putEllipseAction) {
			createPendingElement(2);

		} else if (action == putLineAction) {
			createPendingElement(4);

		} else if (action == putTextAction) {
			createPendingElement(6);

		} else if (action == putBarcodeAction) {
			createPendingElement(1);

		} else if (action == putImageAction) {
			createPendingElement(3);

		} else if (action == put2DCodeAction) {
			createPendingElement(7);
		}
	}

	/**
	 * Tworzy akcję do odwzorowania poleceniem.
	 * 
	 * @param name nazwa akcji w mapie akcji
	 * @param keyStrokes potencjalne skróty klawiaturowe
	 * @return komenda nie podłączona do elementów menu
	 */
	private CanvasAction createAction(String name, String... keyStrokes) {
		CanvasAction action = new CanvasAction(this);
		KeyStroke keyStroke = null;

		// Keystrokes are bound from the last to the first, so the accelerator shown in menus is
		// the first one listed. With no keystrokes the accelerator is null.
		for (int i = keyStrokes.length - 1; i >= 0; --i) {
			keyStroke = KeyStroke.getKeyStroke(keyStrokes[i]);
			getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, name);
		}

		action.putValue(Action.ACCELERATOR_KEY, keyStroke);
		getActionMap().put(name, action);

		return action;
	}

	/*
	 * zaznaczanie
	 */

	/**
	 * Rejestruje słuchacza informującego o zmianie etykiety.
	 * 
	 * @param listener obiekt nadzorujący
	 * @see #notifyChanged(boolean, boolean)
	 */
	public final void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/**
	 * Rozsyła informację o zmianie etykiety i może przerysować ją na ekranie. 
	 * 
	 * @param dirty czy zapisać stan etykiety w historii zmian
	 * @param repaintNeeded czy przerysować widok etykiety
	 */
	public final void notifyChanged(boolean dirty, boolean repaintNeeded) {
		Object[] listeners;
		ChangeEvent event;

		// Recording a change requires model.history. setModel creates it only when the canvas is
		// editable, so a canvas that is not records nothing.
		if (dirty && model.history != null) {
			model.history.push(model);
		}

		if (repaintNeeded) {
			repaint();
		}

		updateActionStates();

		event = new ChangeEvent(this); 

		listeners = listenerList.getListeners(ChangeListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ChangeListener)listeners[i]).stateChanged(event);
		}
	}

	/**
	 * Na podstawie stanu etykiety, jej zawartości i zaznaczenia ustala dostępność
	 * wywołań menu.
	 */
	public final void updateActionStates() {
		Iterator iterator;
		AbstractShape shape;
		boolean hasSelection;
		boolean canBringForward = false;
		boolean canSendBack = false;
		boolean hasRotatable = false;
		boolean hasUnlocked = false;
		boolean hasLocked = false;
		int selected = model.selection.size();
		int elements = model.elements.size();

		hasSelection = selected != 0;
		copyAction.setEnabled(hasSelection);
		pasteAction.setEnabled(editable);
		deleteAction.setEnabled(hasSelection);
		selectAllAction.setEnabled(editable && elements != 0 && elements != selected);

		undoAction.setEnabled(editable && model.history.canUndo());
		redoAction.setEnabled(editable && model.history.canRedo());

		alignLeftAction.setEnabled(hasSelection);
		alignRightAction.setEnabled(hasSelection);
		alignTopAction.setEnabled(hasSelection);
		alignBottomAction.setEnabled(hasSelection);
		alignHorizontalAction.setEnabled(hasSelection);
		alignVerticalAction.setEnabled(hasSelection);

		// Properties stay disabled when the selection has no common property set or no dialog host
		// exists.
		propertiesAction.setEnabled(dialogHost != null
				&& ElementProperties.of(model.selection) != null);

		// jedno zaznaczenie?
		if (selected == 1) {
			// The send-backward actions need an index above 0, and the bring-forward actions need
			// an index below the last, which keeps reorderSelected inside the list.
			int index = model.indexOf(((AbstractShape)model.selection.get(0)));

			canSendBack = index > 0;
			canBringForward = index < model.elements.size() - 1;
		}

		sendToBackAction.setEnabled(canSendBack);
		sendToBottomAction.setEnabled(canSendBack);
		bringToFrontAction.setEnabled(canBringForward);
		bringToTopAction.setEnabled(canBringForward);

		// dostępność obrotów, blokady i przesuwania
		iterator = model.selection.iterator();

		while (iterator.hasNext()) {
			shape = (AbstractShape)iterator.next();

			hasRotatable = hasRotatable || shape.hasProperty(5);
			hasUnlocked = hasUnlocked || !shape.isLocked();
			hasLocked = hasLocked || shape.isLocked();
		}

		rotateLeftAction.setEnabled(hasRotatable);
		rotateRightAction.setEnabled(hasRotatable);
		lockAction.setEnabled(hasUnlocked);
		unlockAction.setEnabled(hasLocked);
		moveLeftAction.setEnabled(hasUnlocked);
		moveRightAction.setEnabled(hasUnlocked);
		moveUpAction.setEnabled(hasUnlocked);
		moveDownAction.setEnabled(hasUnlocked);

		markAction.setEnabled(editable);
		putRectangleAction.setEnabled(editable);
		putEllipseAction.setEnabled(editable);
		putLineAction.setEnabled(editable);
		putTextAction.setEnabled(editable);
		putBarcodeAction.setEnabled(editable);
		putImageAction.setEnabled(editable);
		put2DCodeAction.setEnabled(editable);
	}

	/**
	 * Dodaje element do zaznaczenia.
	 * 
	 * @param element element, ktorego rozmiary i właściwości można teraz zmienięć
	 */
	private void addToSelection(AbstractShape element) {	
    	// zapamiętaj zaznaczenie
		model.selection.add(element);
		selectionChanged();
    }

	/**
	 * Odznacza wszystkie elementy.
	 */
	public final void clearSelection() {
		model.selection.clear();
		selectionChanged();
	}

    /**
     * Uaktualnia potencjalnie zależne od zaznaczenia akcje.
     */
    private void selectionChanged() {
    	updateActionStates(); 
    	notifyPointer(PageScrollPane.NO_POINT);
    }

    /**
     * Tworzy historię zmian etykiety, jeśli jej jeszcze nie ma.
     * 
     * @see #notifyChanged(boolean, boolean)
     */
    public final void ensureUndoHistory() {
		if (model.history == null) {
			model.history = new DocumentStyle(model);
		}
	}

    /**
     * Przywraca stan etykiety na podstawie historii.
     * 
     * @param reverse <b>true</b> – cofnij, <b>false</b> – ponów
     */
    private void undoOrRedo(boolean reverse) {
		double pageWidth = model.width;
		double pageHeight = model.height;

		if (reverse) {
			model.history.undo(model);
		} else {
			model.history.redo(model);
		}

		// The page size is compared before and after undo or redo. If it changed, the grid and
		// preferred size are rebuilt instead of a plain repaint.
		boolean unchangedSize = pageWidth == model.width
				&& pageHeight == model.height;
		// false: restoring from the history must not push a new history entry.
		notifyChanged(false, unchangedSize);
		if (!unchangedSize) {
			updatePreferredSize();
		}
		notifyPointer(PageScrollPane.NO_POINT);
    }
}
