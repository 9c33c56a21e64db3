package Strips.strips;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class test {

	public static void main(String[] args) {
		// Pasar los ficheros a lista de esquemas y formulas
		// j indexes args for the error message: 0 while the domain is read, 1 after. Here args
		// carry no option.
		int j = 0;
		List esquemas = new ArrayList();
		Formula estado = new Formula();
		Formula objetivo = new Formula();
		try {
			Analizador.analizarDominio(args[0], esquemas);
			j++;
			Analizador.analizarProblema(args[1], estado, objetivo);
		}
		// Tratamiento de traza de las excepciones
		catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				System.out.println("El fichero " + args[j] + " no existe");
			}
			else if (e instanceof IOException) {
				System.out.println("Sintaxis incorrecta en " + args[j]);
			}
			System.exit(-1);
		}
		
		// Only planifica is timed. The milliseconds go to stderr so stdout holds just the plan.
		Date d1 = new Date();
		TablaTriangular plan = Planificador.planifica(estado, objetivo, esquemas, false);
		Date d2 = new Date();
		// Without a plan only "null" is printed, as strips does.
		if (plan == null) {
			System.out.println(plan + "\n");
		} else {
			System.out.println(plan.solucion + "\n");
			System.out.println(plan.solucion.size() + " Pasos\n");
		}
		long i = d2.getTime() - d1.getTime();
		System.err.println(i + " Milisegundos");
	}

}
