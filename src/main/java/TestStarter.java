import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TestStarter {
    public static void main (String[] args) {
            // Prints environment details, then starts the application with no arguments.
            new TestStarter().test();
            DSV.main(new String[0]);
    }
    public void test() {

        String myClassName=this.getClass().getName()+".class";
        System.out.println("Diese Klasse heisst: "+myClassName);

        URL urlJar=ClassLoader.getSystemResource(myClassName);
        String urlStr=urlJar.toString();
        File file=new File(killHexValues(urlJar.getFile()));
        // For a class inside a jar, the parent still carries a "file:" prefix. It is cut here so
        // the printed directory holds the jar.
        if (file.getParent().startsWith("file:")) {
            file=new File(file.getParent().substring(5));
        }
        System.out.println("user: "+System.getProperty("user.name"));
        System.out.println("url: "+urlStr);
        System.out.println("verzeichnis: "+file.getParent());
        System.out.println("verzeichnis existiert: "+new File(file.getParent()).exists());
        System.out.println("Auflösung: "+(Toolkit.getDefaultToolkit().getScreenSize()));
        System.out.println("--------------------------------------");
     }
    /** setzt URL-Umlaute zurück (die Bytes der Escapes als UTF-8)
    */
    private static String killHexValues(String text) {
        if (text==null) {
            return null;
        }
        String temp=null;
        // Each %XY becomes the byte with hex code XY, so "a%20b" becomes "a b"; the bytes are read
        // as UTF-8 at the end. The search resumes after that byte, so a decoded '%' is not read again.
        for (int pos=0;(pos=text.indexOf("%",pos))>-1;pos++) {
            if (text.length()>pos+2) {
               temp=text.substring(0,pos);
               temp+=(char)Integer.decode("0x"+text.substring(pos+1,pos+3)).intValue();
               if (text.length()>pos+3) {
                    temp+=text.substring(pos+3);
               }
            }
            text=temp;
        }
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
        
}
