/*
 * Checks the rules the planner relies on. Malformed domain or problem text must throw IOException.
 * Equivalencia must merge classes under the representative of b's class. preparaEsquema must
 * restrict parameters by the constants in the given static facts and then be undone by
 * reconstruyeEsquema. Instantiation must replace every occurrence of a parameter, and planifica
 * must return null for an unreachable goal. The tests share the formula helper and the example
 * domain path from StripsTest.
 */
package Strips.strips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules the planning jobs rest on.
 */
public class ReglasTest {

	@Test
	public void textoMalEscritoLanzaIOException() {
		String[] dominios = {
			"coger(x) en_mesa(x).en_mesa(x).cogido(x).",   // falta ':'
			"coger(x:en_mesa(x).en_mesa(x).cogido(x).",    // falta ')'
			"coger(x):en_mesa(x).en_mesa(x).cogido(x)",    // falta el '.' final
			"coger(x):en_mesa x.en_mesa(x).cogido(x).",    // falta '('
		};
		for (String dominio : dominios) {
			try {
				Analizador.analizarDominioString(dominio, new ArrayList());
				fail(dominio);
			} catch (IOException e) {
				// esperado
			}
		}
		// An empty text, a text with only one formula, and a text with a stray number after it
		// must all be rejected.
		for (String problema : new String[] {"", "manovacia().", "manovacia(). 3."}) {
			try {
				Analizador.analizarProblemaString(problema, new Formula(), new Formula());
				fail(problema);
			} catch (IOException e) {
				// esperado
			}
		}
	}

	@Test
	public void equivalenciaFusionaClasesConElRepresentanteDeB() {
		Equivalencia eq = new Equivalencia();
		// Lists are paired element by element, so x joins a and y joins b. z then joins a's class,
		// whose representative is x.
		eq.anyadir(Arrays.asList("x", "y"), Arrays.asList("a", "b"));
		eq.anyadir(Arrays.asList("z"), Arrays.asList("a"));
		assertEquals("x", eq.representante("z"));
		// Joining a with b merges {x, a, z} into {y, b}, and every member now reports y, the
		// representative of b's class.
		eq.anyadir(Arrays.asList("a"), Arrays.asList("b"));
		for (String s : new String[] {"x", "a", "z", "y", "b"}) {
			assertEquals(s, "y", eq.representante(s));
		}
		// A name never added is its own representative.
		assertEquals("w", eq.representante("w"));
		List par = new ArrayList();
		List inst = new ArrayList();
		eq.prepararInstanciacion(par, inst);
		// par lists every name seen, in the order y, b, x, a, z, and inst gives each one its
		// representative at the same position.
		assertEquals(Arrays.asList("y", "b", "x", "a", "z"), par);
		assertEquals(Arrays.asList("y", "y", "y", "y", "y"), inst);
	}

	private static Formula formula(String texto) throws IOException {
		Formula f = new Formula();
		Analizador.analizarProblemaString(texto + " fin().", f, new Formula());
		return f;
	}

	@Test
	public void preparaEsquemaNoDaUnaConstanteADosParametros() throws IOException {
		List esquemas = new ArrayList();
		Analizador.analizarDominioString(
				"apilar(x,y):cogido(x),libre(y),bloque(y).cogido(x).sobre(x,y).", esquemas);
		Esquema apilar = (Esquema) esquemas.get(0);
		// bloque no es alcanzable: y solo toma las constantes que el dominio da a bloque
		Esquema.setDatos(Arrays.asList("cogido", "libre", "sobre"), Arrays.asList("A", "B", "C"),
				formula("bloque(A), bloque(B)."));
		// setDatos supplies the predicates, the constants A, B and C, and the facts bloque(A) and
		// bloque(B) that preparaEsquema uses to limit y.
		apilar.preparaEsquema();
		// sobre(A,A) yields no operator because x and y cannot take the same constant, and
		// sobre(A,C) yields none because C is not a bloque.
		assertTrue(apilar.operadoresRelevantes(formula("sobre(A,A).")).isEmpty());
		assertTrue(apilar.operadoresRelevantes(formula("sobre(A,C).")).isEmpty());
		assertEquals("[apilar(A,B)]", apilar.operadoresRelevantes(formula("sobre(A,B).")).toString());
		assertEquals("[apilar(C,B)]", apilar.operadoresRelevantes(formula("sobre(C,B).")).toString());
		// la precondicion queda sin bloque(y) durante la busqueda, y se restaura despues
		assertEquals(formula("cogido(x), libre(y)."), apilar.getPrecondicion());
		// reconstruyeEsquema puts the removed bloque(y) back into the precondition.
		apilar.reconstruyeEsquema();
		assertEquals(formula("cogido(x), libre(y), bloque(y)."), apilar.getPrecondicion());
	}

	@Test
	public void instanciarSustituyeCadaAparicionDelParametro() throws IOException {
		List esquemas = new ArrayList();
		Analizador.analizarDominioString("duplicar(x):uno(x).uno(x).par(x,x).", esquemas);
		// duplicar adds par(x,x), so the goal par(A,A) is reached only if both occurrences of x
		// become A.
		TablaTriangular plan = Planificador.planifica(formula("uno(A)."), formula("par(A,A)."), esquemas, false);
		assertEquals("[duplicar(A)]", plan.solucion.toString());
	}

	@Test
	public void planificaDevuelveNullSiElObjetivoEsInalcanzable() throws IOException {
		List esquemas = new ArrayList();
		Analizador.analizarDominio(StripsTest.DOMINIO, esquemas);
		Formula estado = formula("manovacia(), en_mesa(A), libre(A), en_mesa(B), libre(B).");
		// No operator in the example domain produces sobre(A,A), so the search ends with null.
		assertNull(Planificador.planifica(estado, formula("sobre(A,A)."), esquemas, false));
	}
}
