package Strips.bloques;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Proporciona métodos para obtener combinaciones o permutaciones a partir
 * de una lista.
 */
/*
 * Esta clase simplemente proporciona métodos auxiliares que son
 * útiles en varios momentos del programa.
 */
public class Utilidades {

	/**
	* Realiza el cálculo de combinaciones de un número fijo de 
	* elementos n a partir de una colección.
	 *
	 * @param elementos colección de la que se van a obtener las combinaciones.
	 * @param n grado de las combinaciones (cuántos elementos serán
	 * usados en la construcción de las combinaciones).
	* @return una colección con las combinaciones de n elementos
	* de la colección original. Cada una de las combinaciones se
	* representa a través de una lista.
	*/
	public static List combinaciones(Collection elementos, int n) {
		// Builds every ordered list of length n drawn from elementos, repetitions allowed. For
		// {a,b} and n=2 that gives [a,a], [a,b], [b,a] and [b,b]. n is expected to be at least 0,
		// since the recursion stops only at 0. n == 0 returns an empty list, not a list holding
		// one empty list.
		List combinaciones = new ArrayList();
		if(n != 0) {
			for(Iterator it = elementos.iterator(); it.hasNext(); ) {
				Object cabeza = it.next();
				// The recursion is redone for every head because construir inserts into the lists
				// of resto in place, so each head needs its own fresh lists.
				List resto = combinaciones(elementos, n-1);
				List l = construir(cabeza, resto);
				// acumular (todos los elementos de l)
				combinaciones.addAll(l);
			}
		}
		// eliminar repetidos
		Set hs = new HashSet(combinaciones);
		// Lists that are equal under List.equals collapse into one, which happens when elementos
		// has repeated values. Going through the HashSet leaves the result order unspecified.
		return new ArrayList(hs);
	}

	/**
	* Método auxiliar para los cálculos de combinaciones y 
	* permutaciones. Se utiliza para construir una lista de listas
	* a partir de una lista resto y de un elemento cabeza no
	* perteneciente a resto.
	 *
	 * @param cabeza un objeto.
	 * @param resto una lista de listas que no contienen al objeto cabeza.
	 * @return una lista de listas con todas las posibles listas a partir
	 * de resto y que contienen al elemento cabeza.
	*/
	private static List construir(Object cabeza, List resto) {
		// Each list of resto gets cabeza inserted at index 0 and is reused, so resto must not be
		// shared with other code. An empty resto gives [[cabeza]], which is what ends the
		// recursion.
		List listas = new ArrayList();
		// insertar cabeza en cada lista del resto
		// acumular en otra lista listas
		for(Iterator it = resto.iterator(); it.hasNext(); ) {
			List l = (List)it.next();
			l.add(0, cabeza);
			// acumular
			listas.add(l);
		}
		// también hay que insertar cabeza en la lista vacía
		// esta situación sólo ocurre al final de la recursión
		// cuando el resto es vacío
		if(resto.size() == 0) {
			ArrayList l = new ArrayList();
			l.add(cabeza);
			listas.add(l);
			return listas;
		} else {
			return listas;
		}
	}

	/**
	* Realiza el cálculo de permutaciones sobre una colección.
	 *
	 * @param elementos colección de la que se van a obtener las
	 * permutaciones.
	 * @return una colección con las permutaciones de los elemetos
	 * de la colección original. Cada una de las permutaciones se
	 * representa a través de una lista.
	*/
	public static List permutaciones(Collection elementos) {
		// Empty input gives an empty list. For [a,b] the result holds [a,b] and [b,a] in no fixed
		// order; n distinct elements give n! lists.
		List permutaciones = new ArrayList();
		if(!elementos.isEmpty()) {
			for(Iterator it = elementos.iterator(); it.hasNext(); ) {
				Object cabeza = it.next();
				// construir una copia de elementos donde se
				// quita cabeza
				List c2 = new ArrayList(elementos);
				// remove(Object) drops only the first equal element, so repeated values stay in
				// the rest. The duplicate permutations this produces are removed by the set below.
				c2.remove(cabeza);
				List resto = permutaciones(c2);
				List l = construir(cabeza, resto);
				// acumular
				permutaciones.addAll(l);
			}
		}
		// eliminar repetidos
		Set hs = new HashSet(permutaciones);
		return new ArrayList(hs);
	}

	/**
	* Comprueba si una lista tiene elementos repetidos.
	 *
	 * @param lista una lista.
	 * @return cierto si en la lista existen elementos repetidos.
	*/
	public static boolean tieneRepetidos(List lista) {
		// Element i is repeated when lastIndexOf finds an equal element at a later index. An empty
		// list gives false, and the scan stops at the first repeat.
		int i = 0;
		boolean tieneRepes = false;
		// recorrer la lista mientras no se encuentre
		// elemento repetido
		for(Iterator it = lista.iterator(); it.hasNext() && !tieneRepes; ) {
			Object o = it.next();
			if(lista.lastIndexOf(o) != i) {
				tieneRepes = true;
			}
			i++;
		}
		return tieneRepes;
	}
}
