#!/usr/bin/env python3
"""Unpack AARs, make their resources digestible for aapt 1 (API-29 framework),
run aapt to produce R.java (app + every library package) and a resource apk.

Run by exec-maven-plugin in generate-sources (see pom.xml); stdlib only.

  build-android-res.py AAR_DIR OUT_DIR CLASSES_DIR GEN_DIR MANIFEST APP_RES FRAMEWORK_APK \
                       [TEST_AAR_DIR TEST_CLASSES_DIR]
"""
import os, re, shutil, subprocess, sys, zipfile

aar_dir, out, classes_dir, gen_dir, manifest, app_res, framework = sys.argv[1:8]
test_aar_dir, test_classes_dir = (sys.argv[8:10] + [None, None])[:2]
FRAMEWORK_API = 29  # API level of Debian's framework-res.apk

def log(*a):
    print('[android-res]', *a, flush=True)

# ---------------------------------------------------------------- framework symbols
sym_file = os.path.join(out, 'framework-symbols.txt')
os.makedirs(out, exist_ok=True)
if not os.path.exists(sym_file):
    dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    syms = sorted(set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):', dump)))
    with open(sym_file, 'w') as f:
        f.write('\n'.join(syms))
FW = set(open(sym_file).read().split())  # e.g. "attr/lStar" is NOT in here

def fw_has(type_, name):
    return f'{type_}/{name}' in FW

# ---------------------------------------------------------------- unpack AARs
def unpack(aar_dir, classes_dir):
    """AAR -> OUT/aar/NAME/{AndroidManifest.xml,R.txt,res/}; its classes.jar (+libs/*.jar)
    are extracted as class files into classes_dir, which is on kotlinc's, javac's and
    surefire's class path without any extra configuration."""
    libs = []  # (name, package, res_dir or None)
    if not aar_dir or not os.path.isdir(aar_dir):
        return libs
    os.makedirs(classes_dir, exist_ok=True)
    for f in sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar')):
        name, src = f[:-4], os.path.join(aar_dir, f)
        dst = os.path.join(out, 'aar', name)
        # stamp lives in classes_dir, so cleaning that dir re-extracts
        stamp = os.path.join(classes_dir, 'META-INF', 'aar-stamps', name)
        if not (os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(src)):
            shutil.rmtree(dst, ignore_errors=True)
            os.makedirs(dst)
            with zipfile.ZipFile(src) as z:
                for e in z.namelist():
                    if e in ('AndroidManifest.xml', 'classes.jar', 'R.txt') or e.startswith('res/') or \
                            (e.startswith('libs/') and e.endswith('.jar')):
                        z.extract(e, dst)
            jars = [os.path.join(dst, 'classes.jar')]
            if os.path.isdir(os.path.join(dst, 'libs')):
                jars += [os.path.join(dst, 'libs', j) for j in os.listdir(os.path.join(dst, 'libs'))]
            for j in jars:
                if os.path.exists(j):
                    with zipfile.ZipFile(j) as z:
                        for e in z.namelist():
                            if e.endswith('/') or e.endswith('module-info.class') or e.upper() == 'META-INF/MANIFEST.MF' \
                                    or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', e):
                                continue
                            z.extract(e, classes_dir)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, 'w').close()
        pkg = None
        mf = os.path.join(dst, 'AndroidManifest.xml')
        if os.path.exists(mf):
            m = re.search(r'package="([^"]+)"', open(mf, encoding='utf-8').read())
            pkg = m and m.group(1)
        res = os.path.join(dst, 'res')
        libs.append((name, pkg, res if os.path.isdir(res) and os.listdir(res) else None))
    return libs

libs = unpack(aar_dir, classes_dir)
unpack(test_aar_dir, test_classes_dir)  # androidx.test:monitor/core: classes only
log(f'{len(libs)} AARs unpacked')

# ---------------------------------------------------------------- sanitize resources
def api_of(qualified_dir):
    m = re.search(r'-v(\d+)(?:-|$)', qualified_dir)
    return int(m.group(1)) if m else 0

macros = {}
for name, pkg, res in libs:
    if not res:
        continue
    for d in os.listdir(res):
        if d.startswith('values'):
            for fn in os.listdir(os.path.join(res, d)):
                txt = open(os.path.join(res, d, fn), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', txt, re.S):
                    macros[m.group(1)] = m.group(2).strip()

def resolve_macros(txt):
    for _ in range(10):
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), txt)
        if new == txt:
            return new
        txt = new
    return txt

DROPPED = set()
FW_REF = re.compile(r'[@?]android:(?:(\w+)/)?([A-Za-z0-9_.]+)')

def drop(what):
    DROPPED.add(what)
    return ''

def missing_fw_ref(value):
    """True if value references a framework resource that API 29 lacks."""
    for m in FW_REF.finditer(value):
        t = m.group(1) or 'attr'
        if not fw_has(t, m.group(2)):
            return True
    return False

def fix_values(txt):
    txt = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', '', txt, flags=re.S)
    txt = resolve_macros(txt)
    # <id name="x"/>  ->  <item type="id" name="x"/>   (aapt 1 knows only the long form)
    txt = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', txt)
    txt = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', txt)
    # aapt 1 accepts fractions only in the <item type="dimen"> form
    txt = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', txt)
    # style items / styleable attrs naming framework attrs newer than API 29
    txt = re.sub(r'\s*<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>',
                 lambda m: drop('style item android:' + m.group(1)) if not fw_has('attr', m.group(1)) else m.group(0), txt, flags=re.S)
    txt = re.sub(r'\s*<item name="android:([A-Za-z0-9_]+)"[^>]*/>',
                 lambda m: drop('style item android:' + m.group(1)) if not fw_has('attr', m.group(1)) else m.group(0), txt)
    # style items whose value points at framework resources newer than API 29
    txt = re.sub(r'\s*<item name="[^"]+"[^>]*>([^<]*)</item>',
                 lambda m: drop('style item value ' + m.group(1)) if missing_fw_ref(m.group(1)) else m.group(0), txt)

    def fix_styleable(m):
        seen, body = set(), []
        for line in re.findall(r'<attr\b[^>]*?/>|<attr\b[^>]*>.*?</attr>', m.group(2), re.S):
            n = re.search(r'\bname="([^"]+)"', line).group(1)
            if n in seen:
                continue
            if n.startswith('android:') and not fw_has('attr', n[8:]):
                DROPPED.add('styleable attr ' + n)
                line = f'<attr name="compat_android_{n[8:]}"/>'  # placeholder, never set by any XML
                n = 'compat_android_' + n[8:]
            seen.add(n)
            if n.startswith('android:'):  # aapt 1: a framework attr with a format counts as a redefinition
                line = re.sub(r'\s+format="[^"]*"', '', line)
            body.append(line)
        return m.group(1) + '\n'.join(body) + m.group(3)
    txt = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix_styleable, txt, flags=re.S)
    return txt

def fix_xml(txt):
    txt = resolve_macros(txt)
    # aapt 1 wants @+id for ids not defined yet (aapt 2 is lenient about forward references)
    txt = re.sub(r'"@id/', '"@+id/', txt)
    # drop android:foo="..." attributes unknown to API 29, and values pointing at missing framework res
    def attr(m):
        if not fw_has('attr', m.group(1)) or missing_fw_ref(m.group(2)):
            return drop(f'xml attr android:{m.group(1)}="{m.group(2)}"')
        return m.group(0)
    return re.sub(r'\s+android:([A-Za-z0-9_]+)="([^"]*)"', attr, txt)

RAW = set(os.environ.get('AAPT_RAW_LIBS', '').split(','))  # diagnostics: libs to pass to aapt unsanitized
san_root = os.path.join(out, 'res')
shutil.rmtree(san_root, ignore_errors=True)  # cheap (~1 s), so never cached
res_dirs = []
for name, pkg, res in libs:
    if not res:
        continue
    dst = os.path.join(san_root, name)
    for d in os.listdir(res):
        if api_of(d) > FRAMEWORK_API and name not in RAW:
            DROPPED.add('dir ' + d)
            continue  # e.g. values-v31, color-v31: need framework resources aapt cannot see
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for fn in os.listdir(os.path.join(res, d)):
            s_, t = os.path.join(res, d, fn), os.path.join(dst, d, fn)
            if fn.endswith('.xml') and name not in RAW:
                txt = open(s_, encoding='utf-8').read()
                txt = fix_values(txt) if d.startswith('values') else fix_xml(txt)
                open(t, 'w', encoding='utf-8').write(txt)
            else:
                shutil.copyfile(s_, t)
    res_dirs.append(dst)
# placeholder attrs standing in for framework attrs newer than API 29 inside <declare-styleable>
compat = sorted({d.split('android:')[1] for d in DROPPED if d.startswith('styleable attr ')})
os.makedirs(os.path.join(san_root, '_compat', 'values'))
with open(os.path.join(san_root, '_compat', 'values', 'compat_attrs.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join(
        f'  <attr name="compat_android_{a}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
        for a in compat) + '</resources>\n')
res_dirs.append(os.path.join(san_root, '_compat'))

# ---------------------------------------------------------------- aapt
ap = os.path.join(out, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-I', framework, '-J', gen_dir, '-F', ap,
       '--output-text-symbols', out, '-S', app_res,
       # the code reads the app's resources through two R classes of the one table
       '--extra-packages', 'com.evlemex.feature_auth']
for d in res_dirs:
    cmd += ['-S', d]
os.makedirs(gen_dir, exist_ok=True)
with open(os.path.join(out, 'aapt-command.txt'), 'w') as f:
    f.write(' '.join(cmd) + '\n')
with open(os.path.join(out, 'dropped.txt'), 'w') as f:
    f.write('\n'.join(sorted(DROPPED)) + '\n')
log(f'aapt package: app res + {len(res_dirs)} library res dirs ({len(DROPPED)} items dropped, see dropped.txt)')
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit(r.returncode)

# ---------------------------------------------------------------- library R classes
# final ids of the merged table (aapt wrote R.txt next to the apk)
final = {}
for line in open(os.path.join(out, 'R.txt')):
    parts = line.split(None, 3)
    if len(parts) == 4:
        final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
missing = 0
for name, pkg, res in libs:
    rtxt = os.path.join(out, 'aar', name, 'R.txt')
    if not pkg or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    classes = {}
    for line in open(rtxt):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        jtype, rtype, rname = parts[:3]
        hit = final.get((rtype, rname))
        if hit is None and rtype == 'styleable':  # X_android_lStar -> X_compat_android_lStar
            hit = final.get((rtype, rname.replace('_android_', '_compat_android_')))
        if hit is None:
            missing += 1
            value = '{ }' if jtype == 'int[]' else '0'
        else:
            value = hit[1]
        classes.setdefault(rtype, []).append(f'    public static final {jtype} {rname} = {value};')
    src = [f'package {pkg};', '', 'public final class R {']
    for rtype, fields in sorted(classes.items()):
        src.append(f'  public static final class {rtype} {{')
        src += ['  ' + f for f in fields]
        src.append('  }')
    src.append('}')
    d = os.path.join(gen_dir, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('\n'.join(src) + '\n')
log(f'library R classes written ({missing} symbols had no final id: resources only in dropped dirs)')
log('wrote', ap)
