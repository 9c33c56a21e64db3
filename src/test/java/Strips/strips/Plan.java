package Strips.strips;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Checks a printed plan against the example domain: the plan is the last list in brackets of
 * the output, as TablaTriangular and test print it.
 */
public class Plan {

	/**
	 * Applies each step of the plan to the initial state of problema, checking its precondition
	 * first, and tells whether the goal of problema then holds.
	 */
	public static boolean alcanzaObjetivo(String salida, String problema) throws Exception {
		List esquemas = new ArrayList();
		Analizador.analizarDominio(StripsTest.DOMINIO, esquemas);
		Formula estado = new Formula();
		Formula objetivo = new Formula();
		Analizador.analizarProblemaReader(new StringReader(problema), estado, objetivo);
		for (Iterator it = pasos(salida).iterator(); it.hasNext();) {
			String paso = (String) it.next();
			String nombre = paso.substring(0, paso.indexOf('('));
			String args = paso.substring(paso.indexOf('(') + 1, paso.length() - 1);
			Operador op = new Operador(esquema(esquemas, nombre), Arrays.asList(args.split(",")));
			if (!estado.containsAll(op.getPrecondicion())) return false;
			op.aplicarSobre(estado);
		}
		return estado.containsAll(objetivo);
	}

	/** The steps of the plan line, such as "apilar(D,C)". */
	public static List pasos(String salida) {
		String linea = salida.substring(salida.lastIndexOf('[') + 1);
		linea = linea.substring(0, linea.indexOf(']'));
		return Arrays.asList(linea.split(", "));
	}

	private static Esquema esquema(List esquemas, String nombre) {
		for (Iterator it = esquemas.iterator(); it.hasNext();) {
			Esquema esq = (Esquema) it.next();
			if (esq.getCabecera().getNombre().equals(nombre)) return esq;
		}
		throw new AssertionError("operador desconocido " + nombre);
	}
}
