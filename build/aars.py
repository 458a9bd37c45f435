#!/usr/bin/env python3
"""Unzips the AARs that Maven copied, puts their classes on the class paths, makes R and the resources apk with
Debian's aapt, trims each library's R to the names its R.txt lists, and tells Robolectric where the resources are.
Usage: aars.py TARGET_DIR FRAMEWORK_RES_APK (run from the project's root)."""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
main_aars = set(os.listdir(os.path.join(target, 'aar', 'main')))
all_dir = os.path.join(target, 'aar', 'all')
unzipped = os.path.join(target, 'aar', 'x')


def fix_resources(res):
    """Rewrites the three forms that Debian's aapt v1 refuses."""
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding='utf-8').read()
            if os.path.basename(folder).startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
                new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            else:
                new = text.replace('="@id/', '="@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def merge_jar(jar, into):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith('/') or entry.startswith('META-INF/') and not entry.endswith('.kotlin_module'):
                continue
            if entry == 'module-info.class' or entry.startswith('META-INF/versions/'):
                continue
            z.extract(entry, into)


packages = {}  # package -> list of R.txt paths
res_dirs = []
for aar in sorted(os.listdir(all_dir)):
    folder = os.path.join(unzipped, aar[:-4])
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(all_dir, aar)) as z:
        z.extractall(folder)
    classes_out = os.path.join(target, 'classes' if aar in main_aars else 'test-classes')
    libs = os.path.join(folder, 'libs')
    jars = [os.path.join(folder, 'classes.jar')]
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            merge_jar(jar, classes_out)
    res = os.path.join(folder, 'res')
    r_txt = os.path.join(folder, 'R.txt')
    has_res = os.path.isdir(res) and os.listdir(res)
    if has_res:
        fix_resources(res)
        res_dirs.append(res)
    if has_res or os.path.exists(r_txt) and os.path.getsize(r_txt):
        manifest = open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        packages.setdefault(package, []).append(r_txt)

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources', 'resources.ap_')
os.makedirs(os.path.dirname(apk), exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
for res in res_dirs:
    command += ['-S', res]
if os.path.isdir('src/main/assets'):
    command += ['-A', 'src/main/assets']
command += ['-I', framework, '-J', gen, '-F', apk, '--extra-packages', ':'.join(sorted(packages))]
subprocess.run(command, check=True)
# src/main/java holds the Manifest class that aapt makes from the <permission>
os.remove(os.path.join(gen, 'com', 'cx', 'zhendanschool', 'Manifest.java'))

FIELD = re.compile(r'public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);')
CLASS = re.compile(r'public static final class (\w+) \{(.*?)\n    \}', re.S)
for package, r_txts in packages.items():
    names = set()
    for r_txt in r_txts:
        if not os.path.exists(r_txt):
            names = None
            break
        for line in open(r_txt, encoding='utf-8'):
            parts = line.split()
            if len(parts) >= 3:
                names.add((parts[1], parts[2]))
    if names is None:
        continue
    path = os.path.join(gen, *package.split('.'), 'R.java')
    text = re.sub(r'/\*.*?\*/', '', open(path, encoding='utf-8').read(), flags=re.S)
    out = ['package %s;\n\npublic final class R {' % package]
    for cls, body in CLASS.findall(text):
        fields = ['        public static final %s %s = %s;' % (kind, name, ' '.join(value.split()))
                  for kind, name, value in FIELD.findall(body) if (cls, name) in names]
        if fields:
            out += ['    public static final class %s {' % cls] + fields + ['    }']
    open(path, 'w', encoding='utf-8').write('\n'.join(out + ['}', '']))

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write('android_resource_apk=%s\n' % apk)
    f.write('android_merged_manifest=%s\n' % os.path.abspath('src/main/AndroidManifest.xml'))
    f.write('android_custom_package=com.cx.zhendanschool\n')
