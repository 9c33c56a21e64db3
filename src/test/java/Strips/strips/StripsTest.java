/*
 * Runs the command-line entry points strips.main and test.main in the same JVM, with standard
 * output captured in a buffer, and checks the printed help, plan tables, traces, macro-operators
 * and error messages. Cases where strips ends the JVM run instead in a child java process with the
 * same class path, which returns its output and exit code. Plan.alcanzaObjetivo replays a printed
 * plan on the problem to confirm it reaches the goal.
 */
package Strips.strips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The command-line jobs, through their main methods, on the example files.
 */
public class StripsTest {

	/**
	 * These paths are relative to the working directory, so the tests must run from the directory
	 * that holds ejemplos.
	 */
	static final String DOMINIO = "ejemplos/domain.pddl";
	static final String PROBLEMA = "ejemplos/probblocks-4-0.pddl";

	/** Runs strips.main and returns what it printed. */
	static String strips(String... args) {
		return salida(() -> strips.main(args));
	}

	/** Runs main and returns what it printed on standard output. */
	static String salida(Runnable main) {
		PrintStream antes = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer as it happens.
		System.setOut(new PrintStream(salida, true));
		try {
			main.run();
		} finally {
			// System.out is restored in finally so that a main that throws does not leave later
			// tests writing into this buffer.
			System.setOut(antes);
		}
		return salida.toString();
	}

	@Test
	public void ayuda() {
		String salida = strips("-h");
		assertTrue(salida.startsWith("AYUDA DEL SISTEMA STRIPS"));
		// The help text must list the combined option -ptgt.
		assertTrue(salida.contains("-ptgt   Planificar con traza + Generalizar con traza"));
	}

	@Test
	public void planificarAlcanzaElObjetivo() throws Exception {
		String salida = strips("-p", DOMINIO, PROBLEMA);
		assertTrue(salida.startsWith("-----"));
		assertTrue(salida.contains("| manovacia() |"));
		assertTrue(Plan.alcanzaObjetivo(salida, new String(Files.readAllBytes(Paths.get(PROBLEMA)))));
		// Without t in the option, no trace section is printed.
		assertFalse(salida.contains("TRAZA"));
	}

	@Test
	public void planificarConTraza() {
		String salida = strips("-pt", DOMINIO, PROBLEMA);
		int traza = salida.indexOf("TRAZA DE LA SOLUCION");
		assertTrue(traza >= 0);
		// The final trace lines, an empty goal stack and then the solution message, must come
		// after the trace header.
		assertTrue(salida.indexOf("La pila de objetivos esta vacia\nSolucion encontrada") > traza);
	}

	@Test
	public void generalizarEnMacrooperador() {
		String salida = strips("-pg", DOMINIO, PROBLEMA);
		// (?s) lets the dot span lines. The output must hold a macrop header whose parameters are
		// all x followed by digits, then pre, del and add sections, each mentioning at least one
		// such variable.
		assertTrue(salida.matches("(?s).*\nmacrop\\((x\\d+,)*x\\d+\\):\n\n/\\* pre \\*/ \\[.*x\\d.*\\]\n\n"
				+ "/\\* del \\*/ \\[.*x\\d.*\\]\n\n/\\* add \\*/ \\[.*x\\d.*\\]\n.*"));
		assertFalse(salida.contains("GENERALIZACION"));
		// the last apilar deletes what the coger before it added
		assertTrue(salida.matches("(?s).*/\\* del \\*/ \\[[^\\]]*cogido\\(x\\d+\\).*"));
		// With -pgt the generalization stages are traced but the planning trace is not.
		String conTraza = strips("-pgt", DOMINIO, PROBLEMA);
		for (String etapa : new String[] {"GENERALIZACION", "Tabla triangular simplificada",
				"Tabla triangular generalizada", "Posibles restricciones:", "Tabla triangular restringida"}) {
			assertTrue(etapa, conTraza.contains(etapa));
		}
		assertTrue(conTraza.contains("\nmacrop("));
		assertFalse(conTraza.contains("TRAZA DE LA SOLUCION"));
	}

	@Test
	public void opcionIncorrecta() {
		String error = "Opcion incorrecta\n'strips -h' para ver la ayuda\n";
		// An unknown option, an unknown option with files, and -p with only a domain all print the
		// same two-line message.
		assertEquals(error, strips("-x"));
		assertEquals(error, strips("-x", DOMINIO, PROBLEMA));
		assertEquals(error, strips("-p", DOMINIO));
	}

	@Test
	public void sinPlanNoSeGeneralizaNiSeCuentanPasos() throws Exception {
		File inalcanzable = File.createTempFile("problema", ".pddl");
		inalcanzable.deleteOnExit();
		// The file holds the state on its first line and the unreachable goal sobre(A,A) on its
		// second.
		Files.write(inalcanzable.toPath(), "manovacia(), en_mesa(A), libre(A).\nsobre(A,A).".getBytes());
		// When there is no plan, both mains print only null and a blank line: nothing is
		// generalized and no step count is printed.
		assertEquals("null\n\n", strips("-pgt", DOMINIO, inalcanzable.getPath()));
		assertEquals("null\n\n", salida(() -> test.main(new String[] {DOMINIO, inalcanzable.getPath()})));
	}

	/** A missing or malformed file ends the JVM, so strips runs in a child process. */
	@Test
	public void ficheroQueNoExisteOMalEscrito() throws Exception {
		// hijo appends the exit code 255 after the printed message.
		assertEquals("El fichero no_existe.pddl no existe\n255",
				hijo("-p", "no_existe.pddl", PROBLEMA));
		File malo = File.createTempFile("problema", ".pddl");
		malo.deleteOnExit();
		Files.write(malo.toPath(), "manovacia() en_mesa(A).".getBytes());
		assertEquals("Sintaxis incorrecta en " + malo + "\n255", hijo("-p", DOMINIO, malo.getPath()));
	}

	/** What a child strips printed, then its exit code. */
	private static String hijo(String... args) throws Exception {
		List<String> orden = new ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "Strips.strips.strips"));
		orden.addAll(Arrays.asList(args));
		// Standard error is merged into standard output, and all output is read before waitFor, so
		// the child never blocks on a full pipe.
		Process p = new ProcessBuilder(orden).redirectErrorStream(true).start();
		String salida = new String(p.getInputStream().readAllBytes());
		return salida + p.waitFor();
	}

	@Test
	public void testImprimePlanYPasos() throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		ByteArrayOutputStream errores = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true));
		// Both streams are captured because test.main prints its timing on standard error.
		System.setErr(new PrintStream(errores, true));
		try {
			test.main(new String[] {DOMINIO, PROBLEMA});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String texto = salida.toString();
		assertTrue(texto.startsWith("["));
		// The output must end with a blank line, a step count equal to the number of steps in the
		// plan list, " Pasos", and another blank line.
		assertTrue(texto.endsWith("\n\n" + Plan.pasos(texto).size() + " Pasos\n\n"));
		// Standard error must hold nothing but the elapsed-milliseconds line.
		assertTrue(errores.toString().matches("\\d+ Milisegundos\n"));
	}
}
