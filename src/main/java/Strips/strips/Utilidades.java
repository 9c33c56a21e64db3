package Strips.strips;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementa distintos algoritmos de calculo de permutaciones y combinaciones
 * de elementos de una lista.
 *
 */
public class Utilidades {

	// **************************************
	// Calculo de combinaciones sobre N-listas
	// **************************************
	
	/** 
	 * Sea una lista de N listas calcula todas las combinaciones posibles donde
	 * el objeto en la posicion i de la combinacion (lista resultante) corresponderá
	 * a un objeto de la lista en la posicion i.
	 * La implementacion es recursiva.
	 * @param rangos Lista de N listas de donde se sacaran las diferentes combinaciones. Esta lista
	 *               se toma por parametro para que no pueda ser modificada
	 * @return Lista que representa todas las combinaciones posibles.
	 */
	public static List combinaciones(List rangos) {
		// Creamos una nueva lista para poder eliminar de ella en la recursion
		List rangos2 = new ArrayList(rangos);
		// Lista de salida que se construira
		List combinaciones = new ArrayList();
		// Empty rangos gives an empty list, not one empty combination. Example: [[a,b],[x]] gives
		// [[a,x],[b,x]]. Inner elements must be Strings.
		if (rangos2.size() != 0) {
			// Sacar el primer elemento
			List l = (List) rangos2.remove(0);
			// Por la hipotesis de induccion las combinaciones del resto
			List resto = combinaciones(rangos2);
			// Por cada elemento de l substituir la variable i por el elemento
			// de todas las combinaciones restantes
			for (Iterator it = l.iterator(); it.hasNext();) {
				// construir prepends into the lists it receives, so each head needs its own copies
				// of the rest.
				List resto2 = new ArrayList();
				for (Iterator it2 = resto.iterator(); it2.hasNext();) {
					List l2 = new ArrayList((List) it2.next());
					resto2.add(l2);
				}
				String cabeza = (String) it.next();
				// Se reconstruye la hipotesis de induccion: las combinaciones del resto
				combinaciones.addAll(construir(cabeza, resto2));
			}
		}
		return combinaciones;
	}
	
	/**
	 * Calcula todas las combinaciones posibles de n elementos tomados de la coleccion,
	 * pudiendo repetirse un mismo objeto.
	 * El esquema generador es similar a la funcion de permutaciones pero teniendo
	 * en cuenta que el numero de recursiones es equivalente al numero de elementos de la
	 * combinacion
	 * @param c coleccion de la que se toman los elementos
	 * @param n numero de elementos de las combinaciones obtenidas
	 * @return una lista con todas las combinaciones posibles obtenidas a partir de la lista c con
	 *         el numero de elementos indicado. Cada combinacion es una lista requiriendo un casteo
	 *         para su uso.
	 */
	public static List combinaciones(Collection c, int n) {
		List combinaciones = new ArrayList();
		// n must be 0 or more: 0 yields an empty list, and a negative n never reaches the base
		// case. Elements may repeat, so 3 elements with n=2 give 9 lists. The HashSet removes
		// duplicates and leaves the order undefined.
		if (n != 0) {
			for (Iterator it = c.iterator(); it.hasNext();) {
				Object cabeza = it.next();
				// Hipotesis de induccion: las combinaciones del resto
				List resto = combinaciones(c, n - 1);
				List l = construir(cabeza, resto);
				combinaciones.addAll(l);
			}
		}
		Set hs = new HashSet(combinaciones);
		return new ArrayList(hs);
	}

	/**
	 * Auxiliar para el detalle de las operaciones de combinaciones y permutaciones.
	 * Antepone la cabeza a cada una de las listas del resto.
	 * @param cabeza objeto a anteponer
	 * @param resto listas a las que se antepone la cabeza
	 * @return las listas resultantes
	 */
	private static List construir(Object cabeza, List resto) {
		// Mutates and returns the lists in resto. An empty resto is the base case and yields the
		// single list [cabeza].
		List listas = new ArrayList();
		for (Iterator it = resto.iterator(); it.hasNext();) {
			List l = (List) it.next();
			l.add(0, cabeza);
			listas.add(l);
		}
		if (resto.size() == 0) {
			// Caso particular de combinacion de 1 elemento en que NO se puede anyadir
			// el objeto al contenedor vacio pues en tal caso se obtendria una combinacion vacia
			ArrayList l = new ArrayList();
			l.add(cabeza);
			listas.add(l);
			return listas;
		}
		else {
			return listas;
		}
	}


	// **************************************
	// Calculo de permutaciones
	// **************************************
	
	/**
	 * Obtiene la lista de todas las permutaciones posibles de los elementos.
	 * P. ej: ABC -> ABC, ACB, BAC, BCA, CAB, CBA
	 * @param c lista de la que se sacaran las permutaciones posibles
	 * @return lista de permutaciones obtenidas donde cada permutacion sera una lista. 
	 */
	public static List permutaciones(Collection c) {
		List permutaciones = new ArrayList();
		// Empty input yields an empty list. remove drops only the first equal element, so repeated
		// elements produce equal permutations, which the HashSet merges in no defined order.
		if (! c.isEmpty()) {
			for (Iterator it = c.iterator(); it.hasNext();) {
				Object cabeza = it.next();
				List c2 = new ArrayList(c);
				c2.remove(cabeza);
				// Hipotesis de induccion: las permutaciones del resto
				List resto = permutaciones(c2);
				List l = construir(cabeza, resto);
				permutaciones.addAll(l);
			}
		}
		Set hs = new HashSet(permutaciones);
		return new ArrayList(hs);
	}

	// Utilidades
	/**
	 * @param c lista a comprobar
	 * @return cierto si la lista c tiene elementos repetidos --> list.contains(list.get(i)) para
	 *         algun i != lastIndexOf(list.get(i)
	 */
	public static boolean tieneRepetidos(List c) {
		// i is the index of o, and there is a repeat when the last equal element sits elsewhere.
		// Uses equals, stops at the first repeat, and returns false for an empty list.
		int i = 0;
		boolean tieneRepes = false;
		for (Iterator it = c.iterator(); it.hasNext() && !tieneRepes;) {
			// Elemento actual
			Object o = it.next();
			// Si existe ocurre en otro lugar
			if (c.lastIndexOf(o) != i) {
				tieneRepes = true;
			}
			i++;
		}
		return tieneRepes;
	}



}
