package Strips.strips;

import java.util.Iterator;
import java.util.List;

/**
 *<pre>
 *<b>Descripcion:</b>    Esta clase implementa el algoritmo de generalizacion y restriccion de una
 *						 solucion. La solucion viene expresada como una tabla triangular que puede 
 *						 ser generalizada y restringida. Finalmente devuelve el esquema
 *                       generalizado y restringido.
 *</pre>
 */

public class Generalizador{

//**************************************************************************************************
// metodos publicos estaticos
//**************************************************************************************************

    //----------------------------------------------------------------------------------------------
    public static Esquema generaliza(List esquemas,TablaTriangular plan,boolean traza){
    //----------------------------------------------------------------------------------------------
        plan.simplificar();
        // The table must be simplified before it is generalized. The trace prints each stage.
        if (traza)
        {
            System.out.println("GENERALIZACION");
            System.out.println("**************\n");
            System.out.println("Tabla triangular simplificada\n\n"+plan);                
        }
        plan.generalizar();
        if (traza)
            System.out.println("Tabla triangular generalizada\n\n"+plan);        
        // Restrictions are tried in list order. If none passes both checks, the generalized table
        // is returned unrestricted.
        List l=plan.calcularRestricciones();
        boolean esRazonable=false;
        Iterator it=l.iterator();
        // se aplica la primera restriccion razonable que no deja el esquema nulo
        while (it.hasNext() && !esRazonable)
        {
            Equivalencia eq=(Equivalencia)it.next();
            // A restriction counts only if it is reasonable and its prepared schema is not null.
            // Otherwise the loop goes on to the next one.
            esRazonable=plan.esRestriccionRazonable(eq);
            if (esRazonable)
            {
                // The restriction is applied to copiaPlan, and plan is replaced only when the
                // result passes. A rejected restriction therefore leaves plan as it was.
                TablaTriangular copiaPlan=plan.deepClone2();
                copiaPlan.restringir(eq);
                Esquema e=copiaPlan.getEsquema();
                e.preparaEsquema();
                esRazonable=!e.esNulo();
                if (esRazonable)
                    plan=copiaPlan;
            }
        }
        if (traza)
        {
            System.out.println("Posibles restricciones:\n\n"+l);
            System.out.println("Tabla triangular restringida\n\n"+plan);
        }
        return plan.getEsquema();
    }
}
