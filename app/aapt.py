#!/usr/bin/env python3
"""Packages the app's resources with Debian's aapt (API 29 framework) and writes the R classes.

aapt.py PROJECT_DIR APP_TARGET_DIR
- src/main/res, with values/public.xml made from the committed R.java files so that their ids stay,
  overlaid on the res folders of the AARs that libs/ unpacked;
- the AARs' values are rewritten where this aapt can't read them (aapt2-only tags, attributes and
  resources newer than the framework it links against, duplicated attributes);
- writes APP_TARGET_DIR/generated-sources/aapt (R of every library package, none for a package that has
  a committed R.java), APP_TARGET_DIR/aapt/resources.ap_ and the test_config.properties that Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'

root, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
work = os.path.join(target, 'aapt')
gen = os.path.join(target, 'generated-sources', 'aapt')
shutil.rmtree(work, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(work)
os.makedirs(gen)

# the public framework resources this aapt can link against
framework = set()
dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
for m in re.finditer(r'spec resource 0x\w+ android:(\w+)/(\S+): flags=0x(\w+)', dump):
    if int(m.group(3), 16) & 0x40000000:
        framework.add((m.group(1), m.group(2)))

REF = re.compile(r'[@?](?:\*?android:)(?:(\w+)/)?([\w.]+)')


def known(text, default_type='attr'):
    for m in REF.finditer(text or ''):
        if (m.group(1) or default_type, m.group(2)) not in framework:
            return False
    return True


MACRO = re.compile(r'@macro/(\w+)')
macros = {}


def expand(text):
    while text and MACRO.search(text):
        text = MACRO.sub(lambda m: macros[m.group(1)], text)
    return text


def clean_values(path):
    ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
    tree = ET.parse(path)
    res = tree.getroot()
    for el in list(res):
        if el.tag == 'macro' or el.tag == 'public' or el.tag == 'overlayable' or el.tag == 'staging-public-group':
            res.remove(el)
            continue
        if el.tag == 'id':
            el.tag = 'item'
            el.set('type', 'id')
        name = el.get('name', '')
        if name.startswith('android:') and el.tag == 'attr' and ('attr', name[8:]) not in framework:
            res.remove(el)
            continue
        if el.tag == 'declare-styleable':
            seen = set()
            for a in list(el):
                n = a.get('name', '')
                if n in seen or (n.startswith('android:') and ('attr', n[8:]) not in framework):
                    el.remove(a)
                elif n.startswith('android:'):
                    a.attrib.pop('format', None)
                    a[:] = []
                seen.add(n)
            continue
        if el.tag == 'style':
            if not known(el.get('parent'), 'style'):
                res.remove(el)
                continue
            for item in list(el):
                n = item.get('name', '')
                if (n.startswith('android:') and ('attr', n[8:]) not in framework) or not known(item.text):
                    el.remove(item)
            continue
        if el.text and MACRO.search(el.text):
            el.text = expand(el.text)
        if el.tag == 'dimen' and (el.text or '').strip().endswith('%'):
            res.remove(el)
            continue
        if not known(''.join(el.itertext())):
            res.remove(el)
    return tree


LOCAL_REF = re.compile(r'[@?]\*?(?!android:)(\w+)/([\w.]+)')
VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': 'styleable'}


def declared_in(tree):
    names = {(el.get('type') if el.tag == 'item' else VALUE_TYPES.get(el.tag, el.tag), el.get('name')) for el in tree.getroot()}
    return names | {('attr', a.get('name')) for a in tree.getroot().iterfind('declare-styleable/attr')}


def resolves(text, defined):
    return all((m.group(1), m.group(2)) in defined or m.group(1) in ('id', '+id')
               for m in LOCAL_REF.finditer(text or ''))


def drop_dangling(trees, defined):
    """Drops the values that refer to a resource that the cleaning left out, until none is left."""
    changed = True
    while changed:
        changed = False
        for tree in trees.values():
            res = tree.getroot()
            for el in list(res):
                if el.tag == 'style':
                    if el.get('parent') and not resolves('@style/' + el.get('parent').split('/')[-1].lstrip('@'), defined) \
                            and not el.get('parent').startswith('@android:') and not el.get('parent').startswith('android:'):
                        res.remove(el)
                        changed = True
                    for item in list(el):
                        if not resolves(item.text, defined):
                            el.remove(item)
                    continue
                if el.tag != 'declare-styleable' and not resolves(''.join(el.itertext()), defined):
                    res.remove(el)
                    changed = True
        for f in list(xml_files):
            if not resolves(xml_text[f], defined):
                os.remove(f)
                xml_files.remove(f)
                files.discard((os.path.basename(os.path.dirname(f)).split('-')[0], os.path.basename(f).split('.')[0]))
                changed = True
        now = set().union(*(declared_in(t) for t in trees.values())) | files
        if now != defined:
            defined.clear()
            defined.update(now)
            changed = True


def clean_xml(path):
    try:
        tree = ET.parse(path)
    except ET.ParseError:
        return
    changed = False
    for el in tree.getroot().iter():
        for k in list(el.attrib):
            value = el.attrib[k]
            if MACRO.search(value) or value.startswith('@id/'):
                el.attrib[k] = expand(value).replace('@id/', '@+id/', 1)
                changed = True
            if k.startswith(ANDROID_NS) and ('attr', k[len(ANDROID_NS):]) not in framework:
                del el.attrib[k]
                changed = True
            elif not known(el.attrib[k]):
                del el.attrib[k]
                changed = True
    if changed:
        for prefix, uri in re.findall(r'xmlns:(\w+)="([^"]+)"', open(path, encoding='utf-8').read()):
            ET.register_namespace(prefix, uri)
        tree.write(path, encoding='utf-8', xml_declaration=True)


# library resources, rewritten for this aapt
for values in glob.glob(os.path.join(root, 'libs', 'target', 'aar', '*', 'res', 'values', '*.xml')):
    for m in re.finditer(r'<macro name="(\w+)">([^<]*)</macro>', open(values, encoding='utf-8').read()):
        macros[m.group(1)] = m.group(2).strip()
libs, packages, trees, files, xml_files, xml_text = [], [], {}, set(), [], {}
for aar in sorted(glob.glob(os.path.join(root, 'libs', 'target', 'aar', '*'))):
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    if not os.path.exists(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    res = os.path.join(aar, 'res')
    if os.path.isdir(res) and os.listdir(res):
        copy = os.path.join(work, 'lib', os.path.basename(aar))
        # folders for releases newer than the framework this aapt links against are left out
        shutil.copytree(res, copy, ignore=lambda d, names: [n for n in names if d == res and
                                                            any(int(v) > 29 for v in re.findall(r'-v(\d+)', n))])
        for f in glob.glob(os.path.join(copy, 'values*', '*.xml')):
            trees[f] = clean_values(f)
        for f in glob.glob(os.path.join(copy, '*', '*')):
            kind = os.path.basename(os.path.dirname(f)).split('-')[0]
            if kind != 'values':
                files.add((kind, os.path.basename(f).split('.')[0]))
                if f.endswith('.xml'):
                    clean_xml(f)
                    xml_files.append(f)
                    xml_text[f] = open(f, encoding='utf-8').read()
        libs.append(copy)
    if package not in packages:
        packages.append(package)

defined = set(files).union(*(declared_in(t) for t in trees.values()))
drop_dangling(trees, defined)
for f, tree in trees.items():
    tree.write(f, encoding='utf-8', xml_declaration=True)

# the app's resources, with the committed ids pinned
committed = {}  # package -> path of its R.java
pins = {}
for rjava in glob.glob(os.path.join(root, 'src', 'main', 'java', '**', 'R.java'), recursive=True):
    text = open(rjava, encoding='utf-8').read()
    committed[re.search(r'package ([\w.]+);', text).group(1)] = rjava
    kind = None
    for line in text.splitlines():
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+)', line)
        if m and kind:
            pins[(kind, m.group(1))] = int(m.group(2), 0)

app_res = os.path.join(work, 'res')
src_res = os.path.join(root, 'src', 'main', 'res')
if os.path.isdir(src_res):
    shutil.copytree(src_res, app_res)
else:
    os.makedirs(app_res)
declared = set()
for d in os.listdir(app_res):
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(app_res, d)):
        path = os.path.join(app_res, d, f)
        if kind == 'values':
            for el in ET.parse(path).getroot():
                t = el.get('type') if el.tag == 'item' else VALUE_TYPES.get(el.tag, el.tag)
                declared.add((t, el.get('name')))
        else:
            declared.add((kind, f.split('.')[0]))
            if f.endswith('.xml'):
                for n in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                    declared.add(('id', n))
os.makedirs(os.path.join(app_res, 'values'), exist_ok=True)
with open(os.path.join(app_res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(pins.items()):
        if (kind, name) in declared or (kind, name) in defined:
            out.write(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
    out.write('</resources>\n')

manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
# Robolectric reads the manifest packaged in the APK: it declares the activity of the Compose UI tests too
test_manifest = os.path.join(work, 'AndroidManifest.xml')
text = open(manifest, encoding='utf-8').read()
text = text.replace('</application>', '    <activity android:name="androidx.activity.ComponentActivity" android:exported="false"/>\n    </application>', 1)
open(test_manifest, 'w', encoding='utf-8').write(text)
# The code names the R classes of these two libraries; they get the whole table. Every other library package gets
# an R whose classes extend theirs, so that the libraries' own code finds its ids (the JVM looks fields up in
# superclasses) without a copy of the whole table per package.
BASE = 'androidx.appcompat'
full = [BASE, 'com.google.android.material']
apk = os.path.join(work, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--no-crunch', '-M', test_manifest, '-S', app_res]
for lib in libs:
    cmd += ['-S', lib]
assets = os.path.join(root, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', FRAMEWORK, '-J', gen, '-F', apk, '--extra-packages', ':'.join(full), '--output-text-symbols', work]
result = subprocess.run(cmd, capture_output=True, text=True)
errors = [l for l in result.stderr.splitlines() if 'nothing matches overlay file' not in l and l.strip()]
if result.returncode != 0:
    sys.exit('\n'.join(errors) or 'aapt failed')

# the committed R.java files stay the only R of their packages; check that aapt kept their ids
os.remove(os.path.join(gen, 'net', 'dallarex', 'bam', 'R.java'))
for m in re.finditer(r'^int (\w+) (\w+) (0x[0-9a-f]+)$', open(os.path.join(work, 'R.txt'), encoding='utf-8').read(), re.M):
    kind, name, value = m.group(1), m.group(2), int(m.group(3), 16)
    if (kind, name) in pins and pins[(kind, name)] != value:
        sys.exit(f'{kind}/{name} got 0x{value:08x}, the committed R.java has 0x{pins[(kind, name)]:08x}')

base_java = os.path.join(gen, *BASE.split('.'), 'R.java')
text = open(base_java, encoding='utf-8').read().replace('public static final class', 'public static class')
open(base_java, 'w', encoding='utf-8').write(text)
kinds = re.findall(r'public static class (\w+)', text)
for package in packages:
    if package in full or package in committed:
        continue
    path = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as out:
        out.write(f'package {package};\n\npublic final class R {{\n')
        for kind in kinds:
            out.write(f'    public static final class {kind} extends {BASE}.R.{kind} {{}}\n')
        out.write('}\n')

# Robolectric reads the packaged resources through this file on the test class path
config_dir = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, 'test_config.properties'), 'w', encoding='utf-8') as out:
    out.write(f'android_merged_manifest={test_manifest}\n')
    out.write(f'android_resource_apk={apk}\n')
    out.write(f'android_merged_assets={assets}\n')
    out.write('android_custom_package=net.dallarex.bam\n')
