#!/usr/bin/env python3
"""Build steps that Maven has no plug-in for.

  aars TARGET          unpack each AAR of libs/target/aar-files: its classes into TARGET/classes, the rest
                       into TARGET/aar/NAME, and a copy of its res/ that aapt v1 takes into TARGET/aar-res/NAME
  stage TARGET         copy the first commit's sources, less those on tools/left-out.txt, to TARGET/staged
  assets TARGET        src/main/assets and the chart page's scripts from their npm packages (NPM_ASSETS) into
                       TARGET/assets
  aapt TARGET          compile src/main/res with every AAR's res and TARGET/assets into TARGET/resources.ap_ and
                       the R classes, and write Robolectric's test_config.properties
  count                print how many of the first commit's source files are in the build
"""
import os, re, shutil, subprocess, sys, tarfile, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
LEFT_OUT = os.path.join(ROOT, 'tools', 'left-out.txt')
LIBS = os.path.join(ROOT, 'libs', 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.belsavik.mobilebenefits.ifs'
# The scripts ChartFragment points the chart templates at (file:///android_asset/...): npm package, file in it.
NPM_ASSETS = [('highcharts@13.1.1', 'highcharts.js'), ('jquery@3.7.1', 'dist/jquery.min.js')]


def aars(target):
    classes = os.path.join(target, 'classes')
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(os.path.join(target, 'aar-files'))):
        if not name.endswith('.aar'):
            continue
        base = name[:-4]
        out = os.path.join(target, 'aar', base)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(target, 'aar-files', name)) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith('META-INF/') or entry.startswith('META-INF/services/') \
                                or entry.endswith('.kotlin_module'):
                            z.extract(entry, classes)
        res = os.path.join(out, 'res')
        if os.path.isdir(res):
            copy = os.path.join(target, 'aar-res', base)
            shutil.rmtree(copy, ignore_errors=True)
            shutil.copytree(res, copy)
            rewrite_res(copy)


def rewrite_res(res):
    """The rewrites aapt v1 needs in a copy of an AAR's res/."""
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if not name.endswith('.xml'):
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<macro\b.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def left_out():
    with open(LEFT_OUT, encoding='utf-8') as f:
        return {line.split()[0] for line in f if line.strip() and not line.startswith('#')}


def first_commit_sources():
    out = subprocess.run(['git', '-C', ROOT, 'ls-tree', '-r', '--name-only',
                          subprocess.run(['git', '-C', ROOT, 'rev-list', '--max-parents=0', 'HEAD'],
                                         capture_output=True, text=True).stdout.split()[-1], 'src/main/java'],
                         capture_output=True, text=True, check=True).stdout
    return [p for p in out.split('\n') if p.endswith(('.java', '.kt'))]


def stage(target):
    staged = os.path.join(target, 'staged')
    shutil.rmtree(staged, ignore_errors=True)
    skip = left_out()
    for folder, _, names in os.walk(SRC):
        for name in names:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, ROOT)
            if rel in skip or not name.endswith(('.java', '.kt')):
                continue
            dest = os.path.join(staged, os.path.relpath(path, SRC))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)


def assets(target):
    out = os.path.join(target, 'assets')
    shutil.copytree(os.path.join(ROOT, 'src', 'main', 'assets'), out, dirs_exist_ok=True)
    packs = os.path.join(target, 'npm')
    os.makedirs(packs, exist_ok=True)
    for spec, member in NPM_ASSETS:
        dest = os.path.join(out, os.path.basename(member))
        if os.path.exists(dest):
            continue
        tgz = subprocess.run(['npm', 'pack', spec, '--pack-destination', packs, '--prefer-offline', '--silent'],
                             check=True, capture_output=True, text=True).stdout.split()[-1]
        with tarfile.open(os.path.join(packs, tgz)) as tar, open(dest, 'wb') as f:
            f.write(tar.extractfile('package/' + member).read())


def aapt(target):
    res_dirs, packages = [], []
    for base in sorted(os.listdir(os.path.join(LIBS, 'aar'))):
        aar = os.path.join(LIBS, 'aar', base)
        copy = os.path.join(LIBS, 'aar-res', base)
        if os.path.isdir(copy):
            res_dirs.append(copy)
        rtxt = os.path.join(aar, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8') as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            if package not in packages and package != PACKAGE:
                packages.append(package)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(target, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', apk, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, 'test-config', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                f'android_custom_package={PACKAGE}\n')


def count():
    sources = first_commit_sources()
    skip = left_out()
    built = [p for p in sources if p not in skip and os.path.exists(os.path.join(ROOT, p))]
    print(f'{len(built)} of the first commit\'s {len(sources)} source files are in the build')


if __name__ == '__main__':
    step = sys.argv[1]
    if step == 'count':
        count()
    else:
        {'aars': aars, 'stage': stage, 'assets': assets, 'aapt': aapt}[step](os.path.abspath(sys.argv[2]))
