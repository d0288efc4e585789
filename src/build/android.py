#!/usr/bin/env python3
"""Android steps of the Maven build, run at initialize:
1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their jars go
   into target/classes (test-only AARs into target/test-classes), their res/ is edited so that
   Debian's aapt (v1) accepts it;
2. runs aapt: br.com.miravo.sigaf.R, the resource package target/resources.ap_ that Robolectric
   loads, and target/R.txt;
3. writes each library's R class from its R.txt with the final ids of target/R.txt;
4. writes com/android/tools/test_config.properties for Robolectric.
Usage: python3 src/build/android.py <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ALVO = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def editar_xml(res):
    for pasta, _, arquivos in os.walk(res):
        valores = os.path.basename(pasta).startswith("values")
        for nome in arquivos:
            if not nome.endswith(".xml"):
                continue
            caminho = os.path.join(pasta, nome)
            texto = open(caminho, encoding="utf-8").read()
            novo = texto
            if valores:
                novo = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', novo)
                novo = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), novo)
            else:
                novo = novo.replace('"@id/', '"@+id/')
            if novo != texto:
                open(caminho, "w", encoding="utf-8").write(novo)


def extrair_jars(aar, destino_classes):
    with zipfile.ZipFile(aar) as z:
        for nome in z.namelist():
            if nome == "classes.jar" or (nome.startswith("libs/") and nome.endswith(".jar")):
                with z.open(nome) as j, zipfile.ZipFile(j) as jar:
                    for item in jar.namelist():
                        if not item.endswith("/") and not item.startswith("META-INF/"):
                            jar.extract(item, destino_classes)


def aars(escopo):
    achados = {}
    base = os.path.join(ALVO, "aar", escopo)
    for pasta, _, arquivos in os.walk(base):
        for nome in arquivos:
            if nome.endswith(".aar"):
                achados[nome] = os.path.join(pasta, nome)
    return achados


def desempacotar():
    """Returns the unpacked folders of the main AARs."""
    principais = aars("main")
    testes = {k: v for k, v in aars("test").items() if k not in principais}
    pastas = []
    for grupo, classes in ((principais, "classes"), (testes, "test-classes")):
        for nome, aar in sorted(grupo.items()):
            pasta = os.path.join(ALVO, "aar-x", nome[:-4])
            marca = os.path.join(pasta, ".pronto")
            if not os.path.exists(marca):
                if os.path.isdir(pasta):
                    shutil.rmtree(pasta)
                with zipfile.ZipFile(aar) as z:
                    for item in z.namelist():
                        if item.startswith("res/") or item in ("AndroidManifest.xml", "R.txt"):
                            z.extract(item, pasta)
                os.makedirs(pasta, exist_ok=True)
                if os.path.isdir(os.path.join(pasta, "res")):
                    editar_xml(os.path.join(pasta, "res"))
                destino = os.path.join(ALVO, classes)
                os.makedirs(destino, exist_ok=True)
                extrair_jars(aar, destino)
                open(marca, "w").close()
            if grupo is principais:
                pastas.append(pasta)
    return pastas


def aapt(pastas):
    r_dir = os.path.join(ALVO, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"]
    for p in pastas:
        if os.path.isdir(os.path.join(p, "res")):
            cmd += ["-S", os.path.join(p, "res")]
    cmd += ["-J", r_dir, "--output-text-symbols", ALVO, "-F", os.path.join(ALVO, "resources.ap_")]
    r = subprocess.run(cmd)
    if r.returncode != 0:
        sys.exit("aapt failed")
    return r_dir


def ler_simbolos(caminho):
    simbolos = {}
    for linha in open(caminho, encoding="utf-8"):
        partes = linha.strip().split(" ", 3)
        if len(partes) == 4:
            simbolos[(partes[1], partes[2])] = (partes[0], partes[3])
    return simbolos


def classes_r_das_bibliotecas(pastas, r_dir):
    finais = ler_simbolos(os.path.join(ALVO, "R.txt"))
    feitos = set()
    for pasta in pastas:
        r_txt = os.path.join(pasta, "R.txt")
        manifesto = os.path.join(pasta, "AndroidManifest.xml")
        if not (os.path.exists(r_txt) and os.path.exists(manifesto)):
            continue
        m = re.search(r'package="([^"]+)"', open(manifesto, encoding="utf-8").read())
        if not m or m.group(1) in feitos or m.group(1).startswith("br.com.miravo.sigaf"):
            continue
        pacote = m.group(1)
        feitos.add(pacote)
        por_tipo = {}
        for chave in ler_simbolos(r_txt):
            if chave in finais:
                por_tipo.setdefault(chave[0], []).append((chave[1],) + finais[chave])
        if not por_tipo:
            continue
        linhas = ["package %s;" % pacote, "", "public final class R {"]
        for tipo, itens in sorted(por_tipo.items()):
            linhas.append("  public static final class %s {" % tipo)
            for nome, jtipo, valor in sorted(itens):
                linhas.append("    public static final %s %s = %s%s;" % (
                    jtipo, nome, "new int[]" if jtipo == "int[]" else "", valor))
            linhas.append("  }")
        linhas.append("}")
        destino = os.path.join(r_dir, *pacote.split("."), "R.java")
        os.makedirs(os.path.dirname(destino), exist_ok=True)
        open(destino, "w", encoding="utf-8").write("\n".join(linhas) + "\n")


def config_robolectric():
    pasta = os.path.join(ALVO, "test-classes", "com", "android", "tools")
    os.makedirs(pasta, exist_ok=True)
    with open(os.path.join(pasta, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(ALVO, "resources.ap_"))


if __name__ == "__main__":
    pastas = desempacotar()
    r_dir = aapt(pastas)
    classes_r_das_bibliotecas(pastas, r_dir)
    config_robolectric()
