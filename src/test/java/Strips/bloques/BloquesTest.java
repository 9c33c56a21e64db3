/*
 * Drives the blocks window through its Swing components the way a user would, then checks what it
 * shows. hijos finds direct children of a container by class, boton finds a button by its text,
 * and soltar moves a named block and hands it to its pane's poner, as a mouse release does. The
 * window tests pick the two simulation panes, the status label, the progress bar and the plan area
 * by their position among the content pane's children, so they depend on the order in which the
 * window adds them. Planning runs on a Planificador thread, so a test waits for or inspects those
 * threads before reading results. The last tests call Formula, Analizador, Operador and Utilidades
 * directly.
 */
package Strips.bloques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

import Strips.strips.Plan;

/**
 * The blocks window, built as main builds it; it needs a display (Xvfb here).
 */
public class BloquesTest {

	/** The direct children of c that are of class k, in the order they were added. */
	private static <T> List<T> hijos(Container c, Class<T> k) {
		List<T> l = new ArrayList<>();
		for (Component hijo : c.getComponents()) {
			// isInstance also accepts subclasses, so asking for AbstractButton returns JButton and
			// any other button kind, and cast gives a typed list without unchecked warnings.
			if (k.isInstance(hijo)) l.add(k.cast(hijo));
		}
		return l;
	}

	/**
	 * Returns the first direct child button whose text equals texto exactly; when none matches,
	 * the test fails with texto as the message instead of getting null.
	 */
	private static AbstractButton boton(Container c, String texto) {
		for (AbstractButton b : hijos(c, AbstractButton.class)) {
			if (b.getText().equals(texto)) return b;
		}
		throw new AssertionError(texto);
	}

	/** Drops a block at (x, y) of its pane, as the mouse does on release. */
	private static void soltar(EntornoSimulacion es, String nombre, int x, int y) {
		for (Bloque b : hijos(es, Bloque.class)) {
			if (b.nombreBloque.equals(nombre)) {
				// The location is set before poner so the block is placed by where it now lies;
				// quitarUnBloqueBajaLosDeEncima relies on this, for example (10, 10) sending a
				// block to the drawer.
				b.setLocation(x, y);
				es.poner(b);
				return;
			}
		}
		// No block of that name among the pane's direct children fails the test.
		throw new AssertionError(nombre);
	}

	@Test
	public void planificarDesdeLosBloquesColocados() throws Exception {
		bloques ventana = new bloques();
		Container panel = ventana.getContentPane();
		List<EntornoSimulacion> entornos = hijos(panel, EntornoSimulacion.class);
		// Index 0 is the initial-state pane and index 1 the goal pane, in the order the window
		// adds them.
		EntornoSimulacion inicial = entornos.get(0);
		EntornoSimulacion meta = entornos.get(1);
		JLabel etiqueta = hijos(panel, JLabel.class).get(0);
		JProgressBar barra = hijos(panel, JProgressBar.class).get(0);
		// The plan text is the view of the third scroll pane, so index 2 depends on how many
		// scroll panes are added before it.
		JTextArea plan = (JTextArea) hijos(panel, JScrollPane.class).get(2).getViewport().getView();

		// Abortar sin planificacion en curso no cambia nada
		boton(panel, "Abortar").doClick();
		// With no planner running, Abortar leaves the status label empty.
		assertEquals("", etiqueta.getText());

		// B sobre A y C al lado; objetivo A sobre B sobre C
		soltar(inicial, "A", 50, 110);
		soltar(inicial, "B", 50, 110);
		soltar(inicial, "C", 90, 110);
		soltar(meta, "C", 50, 110);
		soltar(meta, "B", 50, 110);
		soltar(meta, "A", 50, 110);
		// The description starts with manovacia(), then lists each column from top to bottom and
		// ends it with en_mesa.
		assertEquals("manovacia(),\nlibre(B),\nsobre(B,A),\nen_mesa(A),\nlibre(C),\nen_mesa(C).\n",
				inicial.getDescripcion());

		boton(panel, "Planificar").doClick();
		// The snapshot holds only threads alive at that moment, so a planner that has already
		// finished is skipped; each live one gets up to 60 seconds.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof Planificador) t.join(60000);
		}

		String texto = plan.getText();
		assertTrue(texto.startsWith("-----"));
		assertTrue(texto.contains("| sobre(B,A)  |"));
		// The initial description followed by the goal description forms a problem text: a state
		// formula, then a goal formula.
		assertTrue(Plan.alcanzaObjetivo(texto, inicial.getDescripcion() + meta.getDescripcion()));
		// The dot in the pattern matches any single character, so the check does not depend on how
		// the accented letter is written.
		assertTrue(etiqueta.getText().matches("Soluci.n encontrada"));
		assertTrue(barra.getValue() > 0);
		assertEquals(barra.getValue() + " nodos explorados", barra.getString());

		boton(panel, "Abortar").doClick();
		// Abortar after a finished search does not replace the success message.
		assertTrue(etiqueta.getText().matches("Soluci.n encontrada"));
		ventana.dispose();
	}

	@Test
	public void abortarDetieneLaPlanificacion() {
		bloques ventana = new bloques();
		Container panel = ventana.getContentPane();
		List<EntornoSimulacion> entornos = hijos(panel, EntornoSimulacion.class);
		JLabel etiqueta = hijos(panel, JLabel.class).get(0);
		JProgressBar barra = hijos(panel, JProgressBar.class).get(0);
		// F no esta en el estado inicial: la busqueda recorreria todos sus nodos
		for (String b : new String[] {"A", "B", "C", "D", "E"}) soltar(entornos.get(0), b, 50 + 20 * (b.charAt(0) - 'A'), 110);
		// The goal stacks A on B down to F, and F never appears in the initial state.
		for (String b : new String[] {"F", "E", "D", "C", "B", "A"}) soltar(entornos.get(1), b, 50, 110);

		boton(panel, "Planificar").doClick();
		// This click runs on the test thread right after Planificar. When it returns, the checks
		// below require that no Planificador thread is alive, that the label reads aborted and
		// that fewer than MAXTAM nodes were counted.
		boton(panel, "Abortar").doClick();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			assertFalse(t instanceof Planificador && t.isAlive());
		}
		assertTrue(etiqueta.getText().matches("Planificaci.n abortada"));
		assertTrue(barra.getValue() < Planificador.MAXTAM);
		ventana.dispose();
	}

	private static Formula formula(String texto) throws Exception {
		Formula f = new Formula();
		// The parser needs both a state and a goal formula, so " fin()." is appended as a
		// throwaway goal and only the state formula is kept.
		Analizador.analizarProblemaString(texto + " fin().", f, new Formula());
		return f;
	}

	@Test
	public void formulaDistingueYEncuentraSusLiterales() throws Exception {
		// mismo nombre y mismo texto seguido: sobreABC
		assertEquals(2, formula("sobre(AB,C), sobre(A,BC).").size());
		List esquemas = new ArrayList();
		Analizador.analizarDominioString("apilar(x,y):cogido(x),libre(y).cogido(x),libre(y).manovacia(),sobre(x,y),libre(x).", esquemas);
		// The first schema, apilar, is instantiated with x=A and y=B, so its add list becomes
		// manovacia(), sobre(A,B), libre(A).
		Formula adiciones = new Operador((Esquema) esquemas.get(0), Arrays.asList("A", "B")).getAdiciones();
		assertTrue(adiciones.equals(formula("manovacia(), sobre(A,B), libre(A).")));
		Formula generalizada = formula("sobre(A,B).");
		// For sobre(A,B) the call renames the constants in order from the given index 0, leaving
		// sobre(x0,x1), and returns 2.
		assertEquals(2, generalizada.generalizar(0));
		assertTrue(generalizada.equals(formula("sobre(x0,x1).")));
	}

	@Test
	public void quitarUnBloqueBajaLosDeEncima() {
		JTextArea descripcion = new JTextArea();
		// The pane writes its description into the text area it is given, which the first
		// assertion reads.
		EntornoSimulacion es = new EntornoSimulacion(descripcion);
		soltar(es, "A", 70, 110);
		soltar(es, "B", 70, 110);
		soltar(es, "C", 70, 110);
		// Dropping B at (10, 10) sends it to the drawer, and C, which was on B, falls onto A.
		soltar(es, "B", 10, 10);   // al cajon: C cae sobre A
		assertEquals("manovacia(),\nlibre(C),\nsobre(C,A),\nen_mesa(A).\n", descripcion.getText());
		// A small move that stays within C's own column leaves the stack unchanged.
		soltar(es, "C", 72, 100);  // sobre su propia columna: se queda encima
		assertEquals("manovacia(),\nlibre(C),\nsobre(C,A),\nen_mesa(A).\n", es.getDescripcion());
		// Moving A to another column sends C, which was on A, down to the table. The description
		// then lists C's column before A's.
		soltar(es, "A", 150, 20);  // a otra columna: C baja a la mesa
		assertEquals("manovacia(),\nlibre(C),\nen_mesa(C),\nlibre(A),\nen_mesa(A).\n", es.getDescripcion());
	}

	@Test
	public void combinacionesConRepeticionYSinRepetidos() {
		// Tuples of length 2 over three items, with repetition and with order counted: 3^2 = 9,
		// including (a, a) and both (b, c) and (c, b).
		List c = Utilidades.combinaciones(Arrays.asList("a", "b", "c"), 2);
		assertEquals(9, c.size());
		assertTrue(c.contains(Arrays.asList("a", "a")));
		assertTrue(c.contains(Arrays.asList("c", "b")));
		// A length of 0 yields an empty list, not a list holding one empty tuple.
		assertTrue(Utilidades.combinaciones(Arrays.asList("a"), 0).isEmpty());
		assertTrue(Utilidades.tieneRepetidos(Arrays.asList("a", "b", "a")));
		assertFalse(Utilidades.tieneRepetidos(Arrays.asList("a", "b", "c")));
		assertFalse(Utilidades.tieneRepetidos(new ArrayList()));
	}
}
